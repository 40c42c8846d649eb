/*
 * Holds a sort entry in package-visible fields that code in this package reads and sets directly;
 * only the field has a public getter.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A sort field of a report: the field the records (or, for a summary field, the groups) are
 * sorted by and the direction. sortValue names the value range of a specified group order that
 * the entry stands for.
 */
public class SortFieldSpec
{
    DataField2 field;
    SortDirection sortDirection;
    /**
     * Left null by the constructor and not shown by toString.
     */
    String sortValue;

    public SortFieldSpec(DataField2 field, SortDirection sortDirection)
    {
        this.field = field;
        this.sortDirection = sortDirection;
    }

    public DataField2 getField()
    {
        return field;
    }

    public String toString()
    {
        return "SortFieldSpec:<field=" + field + "><sortDirection=" + sortDirection + ">";
    }
}
