/*
 * Holds a format formula together with three bindings: the property it computes, the data field
 * exposed as the current field, and the report object it formats. The static bind helpers accept
 * null and then do nothing, so callers can pass an optional formula straight through. duplicate
 * copies the field and object bindings but leaves the property unset, so a copy must be bound
 * again with bind. getRequiredFormulaValueType and isActive read this state to give the needed
 * value type and whether the formula counts.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValueType;

/**
 * A format formula: it computes the value of one format property of a report object, such as the
 * colour of a field or whether a section is suppressed. It is bound to the property it computes,
 * to the report object it formats and to the data field that object shows, which the formula may
 * read as the current field value.
 */
public class Formula2 extends DataField
{
    /**
     * Set only through bind; while it is null, getRequiredFormulaValueType answers unknown.
     */
    private FormatProperty property;
    private DataField2 currentField;
    private ReportObject reportObject;

    Formula2(FieldItem item, String name, DataField2 currentField, ReportObject reportObject)
    {
        super(item, name, FormulaField.Kind.CONDITION);
        this.currentField = currentField;
        this.reportObject = reportObject;
    }

    private Formula2(Formula2 other)
    {
        // The property is not copied, so the copy starts unbound.
        super(other);
        this.currentField = other.currentField;
        this.reportObject = other.reportObject;
    }

    /**
     * A copy of the formula that is bound to no property yet; null for no formula.
     */
    static Formula2 duplicate(Formula2 formula)
    {
        return formula == null ? null : new Formula2(formula);
    }

    /**
     * Binds the formula, where there is one, to the property it computes. On creation a formula
     * whose text has not been compiled yet is compiled.
     */
    static void bind(Formula2 formula, FormatProperty property, boolean callOnCreate)
    {
        if (formula != null)
        {
            formula.property = property;
            // Parsing happens only when callOnCreate is true and the text still needs it, so
            // binding an already parsed formula again does no parsing.
            if (callOnCreate && formula.needsParsing())
            {
                formula.parse();
            }
        }
    }

    /**
     * Binds the formula, where there is one, to the data field its object shows.
     */
    static void bindFields(Formula2 formula, DataField2 field)
    {
        if (formula != null)
        {
            formula.currentField = field;
        }
    }

    /**
     * Binds the formula, where there is one, to the report object it formats.
     */
    static void bindContext(Formula2 formula, ReportObject reportObject)
    {
        if (formula != null)
        {
            formula.reportObject = reportObject;
        }
    }

    public FormatProperty getFormatProperty()
    {
        return property;
    }

    /**
     * Tags the formula as the formula of the property: it takes the property's name.
     */
    void setFormatProperty(FormatProperty2 propertyId)
    {
        // Only the name changes; the property field stays as bind left it.
        setName(propertyId.toString());
    }

    /**
     * The type of value the property needs; unknown while the formula is bound to none.
     */
    public FormulaValueType getRequiredFormulaValueType()
    {
        return property == null ? FormulaValueType.unknown : property.getValueType();
    }

    public ReportObject getReportObject()
    {
        return reportObject;
    }

    public DataField2 getCurrentDataField()
    {
        return currentField;
    }

    /**
     * The report object the formula formats, or the formula itself where it formats none.
     */
    public Object getFormulaObject()
    {
        return reportObject != null ? reportObject : this;
    }

    /**
     * Whether the formula takes part in formatting: it has text that has not failed to compile.
     */
    public boolean isActive()
    {
        // A blank formula is never active. A formula with text is active until it is compiled, and
        // afterwards only if it compiled validly: uncompiled text gives true, compiled invalid
        // text gives false.
        return !isBlank() && (!isCompiled() || isFormulaValid());
    }
}
