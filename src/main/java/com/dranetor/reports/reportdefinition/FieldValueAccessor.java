package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;

/**
 * A view into a set of field values.
 */
public interface FieldValueAccessor {
	/**
	 * Returns the value for the given field
	 */
	Value getFieldValue(DataField2 field) throws ReportDefinitionException;
	
    /**
     * Returns the value associated with the given source.
     */
    Value getFunctionValue(FormulaDisplayable source);
    
    /**
     * Tests whether the given field has a value.
     */
    boolean hasValue(DataField2 field) throws ReportDefinitionException;
    
    /**
     * Returns the boolean value for the given field, or the default value provided if there is none.
     */
    boolean getBooleanOrDefault(DataField2 field, boolean defaultValue) throws ReportDefinitionException;
    
    /**
     * Returns the int value for the given field
     */
    int getIntValue(DataField2 field) throws ReportDefinitionException;
    
	/**
	 * Returns the int value for the given field, or the default value provided if there is none.
	 */
	int getIntValueOrDefault(DataField2 field, int defaultValue) throws ReportDefinitionException;
	
    /**
     * Returns the double value for the given field
     */
    double getDoubleValue(DataField2 field) throws ReportDefinitionException;
   
	/**
	 * Returns the double value for the given field, or the default value provided if there is none.
	 */
	double getDoubleValueOrDefault(DataField2 field, double defaultValue) throws ReportDefinitionException;
	   
	/**
	 * Returns the string value for the given field
	 */
    String getStringValue(DataField2 field) throws ReportDefinitionException;
}
