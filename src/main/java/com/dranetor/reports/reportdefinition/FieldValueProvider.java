/*
 * Typed readers built on getFieldValue. Each call fetches the value once and casts it, and the
 * OrDefault forms return the default for a null value. getFunctionValue simply delegates to
 * evaluateFormula.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;

/**
 * A FieldValueAccessor over the values of one record: a subclass gives the value of each field,
 * and the typed reads follow from it. A field without a value reads as the default given.
 */
public abstract class FieldValueProvider implements FieldValueAccessor
{
    public abstract Value getFieldValue(DataField2 field) throws ReportDefinitionException;

    /** The value of a formula function over the record. */
    public abstract Value evaluateFormula(FormulaDisplayable formula);

    public Value getFunctionValue(FormulaDisplayable source)
    {
        return evaluateFormula(source);
    }

    public boolean hasValue(DataField2 field) throws ReportDefinitionException
    {
        return getFieldValue(field) != null;
    }

    public boolean getBooleanOrDefault(DataField2 field, boolean defaultValue) throws ReportDefinitionException
    {
        Value value = getFieldValue(field);
        // The null check comes before the cast, so a missing value never reaches the cast. A value
        // that is not a BooleanValue still throws ClassCastException.
        return value == null ? defaultValue : ((BooleanValue) value).getBoolean();
    }

    public int getIntValue(DataField2 field) throws ReportDefinitionException
    {
        // There is no default here. A field without a value ends in NullPointerException, and a
        // non-numeric value in ClassCastException; use getIntValueOrDefault where the value may be
        // missing.
        return ((NumericValue) getFieldValue(field)).getInt();
    }

    public int getIntValueOrDefault(DataField2 field, int defaultValue) throws ReportDefinitionException
    {
        Value value = getFieldValue(field);
        return value == null ? defaultValue : ((NumericValue) value).getInt();
    }

    public double getDoubleValue(DataField2 field) throws ReportDefinitionException
    {
        return ((NumericValue) getFieldValue(field)).getDouble();
    }

    public double getDoubleValueOrDefault(DataField2 field, double defaultValue) throws ReportDefinitionException
    {
        Value value = getFieldValue(field);
        return value == null ? defaultValue : ((NumericValue) value).getDouble();
    }

    public String getStringValue(DataField2 field) throws ReportDefinitionException
    {
        Value value = getFieldValue(field);
        // Accepts any value type and turns it into text with its own toString. A missing value
        // gives null.
        return value == null ? null : value.toString();
    }
}
