/*
 * Holds the names of the currency members for a data source of plain objects, and hands back the
 * same array it was given.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Options for a data source made of plain Java objects: the members whose numbers are currency.
 */
public class bp
{
    private final String[] currencyMembers;

    public bp (String[] currencyMembers)
    {
        this.currencyMembers = currencyMembers;
    }

    /** returns the names of the members whose values are currency amounts. */
    public String[] a ()
    {
        return this.currencyMembers;
    }
}
