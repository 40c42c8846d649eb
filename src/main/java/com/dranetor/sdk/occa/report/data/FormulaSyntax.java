/*
 * Defines the formula syntaxes as shared constants with int codes, and maps each one to and from
 * its name. The codes are -1, 1 and 2, none of them 0. The private constructor is only called with
 * those three codes, so toString returns null for none of the declared instances.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The language a formula is written in.
 */
public final class FormulaSyntax
{
    public static final int _sqlExpressionSyntax = -1;
    public static final int _standardSyntax = 1;
    public static final int _basicSyntax = 2;

    public static final FormulaSyntax sqlExpressionSyntax = new FormulaSyntax(_sqlExpressionSyntax);
    public static final FormulaSyntax standardSyntax = new FormulaSyntax(_standardSyntax);
    public static final FormulaSyntax basicSyntax = new FormulaSyntax(_basicSyntax);

    /**
     * The code returned by value(), for example -1 for sqlExpressionSyntax.
     */
    private final int value;

    private FormulaSyntax(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final FormulaSyntax from_string(String value)
    {
        // A null value throws NullPointerException at the first equals call.
        if (value.equals("sqlExpressionSyntax"))
            return sqlExpressionSyntax;
        if (value.equals("standardSyntax"))
            return standardSyntax;
        if (value.equals("basicSyntax"))
            return basicSyntax;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _sqlExpressionSyntax:
                return "sqlExpressionSyntax";
            case _standardSyntax:
                return "standardSyntax";
            case _basicSyntax:
                return "basicSyntax";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
