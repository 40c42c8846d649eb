/*
 * Records which fields use one formula code: the code is fixed at construction, and field names
 * are collected into a set that keeps the order they were added in.
 */
package com.dranetor.reports.formulas;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A formula code with the names of the fields that use it.
 */
public class FormulaUsage
{
    private final String code;
    /**
     * A LinkedHashSet, so adding a name a second time keeps one entry at its first position.
     */
    private final Set<String> fieldNames = new LinkedHashSet<String>();

    public FormulaUsage(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * The names in the order they were first added; the set itself, not a copy.
     */
    public Set<String> getFieldNames()
    {
        return fieldNames;
    }

    public void addFieldName(String name)
    {
        fieldNames.add(name);
    }
}
