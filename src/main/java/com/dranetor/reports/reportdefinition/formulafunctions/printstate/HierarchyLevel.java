/*
 * Wraps an integer hierarchy level as a number-typed displayable. fromFormulaValue converts a
 * numeric value to a level, reusing one shared instance for each level 0 through 4 and creating a
 * new object for any other level, so only those five levels compare equal by reference.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumericValue;

/**
 * A utility class that allows a level to be a FormulaDisplayable.
 *
 */
public class HierarchyLevel implements FormulaDisplayable
{

    private HierarchyLevel( int level )
    {
        this.level = level;
    }

    /**
     * @param hierarchyLevelValue is a number
     * @return the hierarchy level for the given value; levels 0 to 4 are shared instances
     */
    public static HierarchyLevel fromFormulaValue( com.dranetor.reports.common.value.Value hierarchyLevelValue )
    {
        // The value must be a NumericValue; any other Value type fails this cast with
        // ClassCastException.
        int intLevel = ( (NumericValue) hierarchyLevelValue ).getInt();
        if ( intLevel == 0 )
        {
            return levelZero;
        }
        if ( intLevel == 1 )
        {
            return levelOne;
        }
        if ( intLevel == 2 )
        {
            return levelTwo;
        }
        if ( intLevel == 3 )
        {
            return levelThree;
        }
        if ( intLevel == 4 )
        {
            return levelFour;
        }
        // Negative levels and levels above 4 get a fresh instance on every call.
        return new HierarchyLevel( intLevel );
    }

    public static final HierarchyLevel levelZero = new HierarchyLevel( 0 );
    public static final HierarchyLevel levelOne = new HierarchyLevel( 1 );
    public static final HierarchyLevel levelTwo = new HierarchyLevel( 2 );
    public static final HierarchyLevel levelThree = new HierarchyLevel( 3 );
    public static final HierarchyLevel levelFour = new HierarchyLevel( 4 );

    public int getLevel()
    {
        return level;
    }

    private final int level;

    public String getFormulaForm()
    {
        // For level 3 this yields HierarchyLevel (3).
        return "HierarchyLevel (" + level + ")";
    }

    public FormulaValueType getFormulaValueType()
    {
        return FormulaValueType.number;
    }

}
