/*
 * Ties a DataField2 built from a field item to a name and a database expression, and exposes both
 * in the forms that formulas and descriptors use.
 */
package com.dranetor.reports.reportdefinition;

/**
 * An SQL expression field: a value the database computes from an expression in its own language
 * for every record it returns.
 */
public class SubItem extends DataField2
{
    private final String expression;

    SubItem(FieldItem item, String name, String expression)
    {
        super(item);
        this.fieldName = name;
        this.expression = expression;
    }

    /**
     * The expression the database evaluates.
     */
    public String getFormulaText()
    {
        return expression;
    }

    /**
     * The field as formulas refer to it: its name after % in braces.
     */
    public String getFormulaForm()
    {
        // A field named Margin gives {%Margin}.
        return "{%" + getName() + "}";
    }

    public FieldDescriptor getDescriptor()
    {
        // The descriptor carries only the name, not the expression.
        return SqlExpressionFieldId.create(getName());
    }
}
