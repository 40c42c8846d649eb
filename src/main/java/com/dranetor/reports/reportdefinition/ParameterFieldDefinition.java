/*
 * A parameter field of a report: it keeps its name and its index among the report's parameters,
 * and gives that index as the key subreport links are found by and the name in the {?name} form
 * formulas use.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A parameter field: a value the user gives when the report runs. Subreports are linked to their
 * main report through parameter fields. The index is the parameter's place among the parameters
 * of its report.
 */
public class ParameterFieldDefinition extends DataField2
{
    private int parameterIndex;

    ParameterFieldDefinition(FieldItem item, String name, int parameterIndex)
    {
        super(item);
        this.fieldName = name;
        this.parameterIndex = parameterIndex;
    }

    public int getParameterIndex()
    {
        return parameterIndex;
    }

    void setParameterIndex(int parameterIndex)
    {
        // getLinkKey builds its key from this value on every call, so a new index also changes the
        // key this parameter's links are looked up by.
        this.parameterIndex = parameterIndex;
    }

    public String getParameterName()
    {
        return getName();
    }

    /**
     * The key the links of a subreport object are found by: the parameter's index.
     */
    public Integer getLinkKey()
    {
        return Integer.valueOf(parameterIndex);
    }

    /**
     * The parameter as formulas refer to it: its name after ? in braces.
     */
    public String getFormulaForm()
    {
        // For a parameter named Region this gives {?Region}.
        return "{?" + getName() + "}";
    }

    public ReportObjectType getObjectType()
    {
        return ReportObjectType.SIXTH;
    }

    /**
     * A parameter keeps its value for the whole report.
     */
    public boolean isDataDependent()
    {
        return false;
    }
}
