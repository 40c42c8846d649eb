package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/** 
 * Defines what direction the group is printed in in a grid report part
 */
public final class GridDirection
{
    /** 
     * do the grid cells across before down
     */
    public static final int ACROSS_THEN_DOWN_VALUE = 0;

    /** 
     * do the groups down before across
     */
    public static final int DOWN_THEN_ACROSS_VALUE = 1;

    /** 
     * do the grid cells across before down
     */
    public static final GridDirection ACROSS_THEN_DOWN = new GridDirection(ACROSS_THEN_DOWN_VALUE);
    /** 
     * do the groups down before across
     */
    public static final GridDirection DOWN_THEN_ACROSS = new GridDirection(DOWN_THEN_ACROSS_VALUE);

    /**
     * The constructor is private and fromValue hands back the two shared constants, so known
     * directions can be compared with ==.
     */
    private int value = 0;

    /** 
     * Constructor
     */
    private GridDirection(int value)
    {
        this.value = value;
    }

    /** 
     * Returns an instance of the <code>GridDirection</code> type from the 
     * specified integer value.
     */
    public static final GridDirection fromValue( int value )
    {
        switch (value)
        {
            case ACROSS_THEN_DOWN_VALUE:
                return ACROSS_THEN_DOWN;
            case DOWN_THEN_ACROSS_VALUE:
                return DOWN_THEN_ACROSS;
        }
        // An unknown value fails the assertion. If execution continues, a new instance is returned
        // that is not == to either constant and prints as "???".
        Assertions.check(false);
        return new GridDirection( value );
    }

    /** 
     * @return The integer value of the <code>GridDirection</code> type.
     */
    public int getValue()
    {
        return value;
    }

    /**
    * Returns the GridDirection string form.
    */
    public String toString()
    {
        switch (this.getValue())
        {
            case ACROSS_THEN_DOWN_VALUE:
                return "acrossThenDown"; // $NON-NLS-1$
            case DOWN_THEN_ACROSS_VALUE:
                return "downThenAcross"; // $NON-NLS-1$
        }
        return "???";
    }
}
