/*
 * Lists the ten ways a link compares its fields as shared instances with int codes 0 to 9. Besides
 * value() for switches and toString for names, from_string turns a name back into the shared
 * instance. A value that went out as text therefore comes back as the same object, and == keeps
 * working. The private constructor keeps these ten the only instances.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * How the fields of a table link, or of a field link, are compared. advancedJoin cannot be
 * set on a table link.
 */
public final class TableJoinType
{
    /**
     * Codes run from 0 to 9 with no gaps; a new type needs a constant, an instance, a from_string
     * branch and a toString case.
     */
    public static final int _equalJoin = 0;
    public static final int _leftOuterJoin = 1;
    public static final int _rightOuterJoin = 2;
    public static final int _outerJoin = 3;
    public static final int _greaterThanJoin = 4;
    public static final int _lessThanJoin = 5;
    public static final int _greaterOrEqualJoin = 6;
    public static final int _lessOrEqualJoin = 7;
    public static final int _notEqualJoin = 8;
    public static final int _advancedJoin = 9;

    public static final TableJoinType equalJoin = new TableJoinType(_equalJoin);
    public static final TableJoinType leftOuterJoin = new TableJoinType(_leftOuterJoin);
    public static final TableJoinType rightOuterJoin = new TableJoinType(_rightOuterJoin);
    public static final TableJoinType outerJoin = new TableJoinType(_outerJoin);
    public static final TableJoinType greaterThanJoin = new TableJoinType(_greaterThanJoin);
    public static final TableJoinType lessThanJoin = new TableJoinType(_lessThanJoin);
    public static final TableJoinType greaterOrEqualJoin = new TableJoinType(_greaterOrEqualJoin);
    public static final TableJoinType lessOrEqualJoin = new TableJoinType(_lessOrEqualJoin);
    public static final TableJoinType notEqualJoin = new TableJoinType(_notEqualJoin);
    public static final TableJoinType advancedJoin = new TableJoinType(_advancedJoin);

    private final int value;

    private TableJoinType(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final TableJoinType from_string(String value)
    {
        // Names are tested one at a time with equals called on the argument, so a null value
        // throws NullPointerException at this first test.
        if (value.equals("equalJoin"))
            return equalJoin;
        if (value.equals("leftOuterJoin"))
            return leftOuterJoin;
        if (value.equals("rightOuterJoin"))
            return rightOuterJoin;
        if (value.equals("outerJoin"))
            return outerJoin;
        if (value.equals("greaterThanJoin"))
            return greaterThanJoin;
        if (value.equals("lessThanJoin"))
            return lessThanJoin;
        if (value.equals("greaterOrEqualJoin"))
            return greaterOrEqualJoin;
        if (value.equals("lessOrEqualJoin"))
            return lessOrEqualJoin;
        if (value.equals("notEqualJoin"))
            return notEqualJoin;
        if (value.equals("advancedJoin"))
            return advancedJoin;
        // Reached only when no name matched; for example, "EqualJoin" ends here because
        // "equalJoin" differs in its first letter's case.
        throw new IndexOutOfBoundsException();
    }

    /**
     * The inverse of from_string: for each of the ten instances, from_string(x.toString()) returns
     * x itself, and TableLink reads its JoinType element through from_string.
     */
    public String toString()
    {
        switch (value)
        {
            case _equalJoin:
                return "equalJoin";
            case _leftOuterJoin:
                return "leftOuterJoin";
            case _rightOuterJoin:
                return "rightOuterJoin";
            case _outerJoin:
                return "outerJoin";
            case _greaterThanJoin:
                return "greaterThanJoin";
            case _lessThanJoin:
                return "lessThanJoin";
            case _greaterOrEqualJoin:
                return "greaterOrEqualJoin";
            case _lessOrEqualJoin:
                return "lessOrEqualJoin";
            case _notEqualJoin:
                return "notEqualJoin";
            case _advancedJoin:
                return "advancedJoin";
            // Not reached by the ten instances, each of whose codes has a case above; the method
            // returns null rather than throwing.
            default:
                return null;
        }
    }

    /**
     * The int code; for example, notEqualJoin gives 8.
     */
    public int value()
    {
        return value;
    }
}
