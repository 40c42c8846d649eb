/*
 * Lists the comparisons a link can use, each with the operator text that LinkObject puts between
 * its field names.
 */
package com.dranetor.reports.queryengine;

/**
 * The comparison by which a link matches the from field's value to the to field's value; its name
 * is the comparison's SQL operator.
 */
public enum LinkOperator
{
    EQUAL("=");

    private final String name;

    LinkOperator(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
