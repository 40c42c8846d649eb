/*
 * Defines the four join operators as shared instances, each pairing an int code from 0 to 3 with a
 * name. The private constructor keeps these the only instances; value() returns the code for
 * switching and toString the matching name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Which records of the two tables a join keeps.
 */
public final class TableJoinOperator
{
    public static final int _innerJoin = 0;
    public static final int _leftOuterJoin = 1;
    public static final int _rightOuterJoin = 2;
    public static final int _fullOuterJoin = 3;

    public static final TableJoinOperator innerJoin = new TableJoinOperator(_innerJoin);
    public static final TableJoinOperator leftOuterJoin = new TableJoinOperator(_leftOuterJoin);
    public static final TableJoinOperator rightOuterJoin = new TableJoinOperator(_rightOuterJoin);
    public static final TableJoinOperator fullOuterJoin = new TableJoinOperator(_fullOuterJoin);

    private final int value;

    private TableJoinOperator(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _innerJoin:
                return "innerJoin";
            case _leftOuterJoin:
                return "leftOuterJoin";
            case _rightOuterJoin:
                return "rightOuterJoin";
            case _fullOuterJoin:
                return "fullOuterJoin";
            // Not reached by the four instances, each of whose codes has a case above; the method
            // returns null rather than throwing.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
