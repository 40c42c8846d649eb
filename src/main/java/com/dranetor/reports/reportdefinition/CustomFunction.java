/*
 * Names a report-defined formula function; the name is fixed at construction and is all the object
 * holds.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A formula function that the report defines for its own formulas, known by its name.
 */
public class CustomFunction
{
    private final String name;

    public CustomFunction(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
