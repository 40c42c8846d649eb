/*
 * An int-backed enumeration with three shared constants. fromValue maps 0, 1 and 2 to those
 * constants, and isValid tells which ints fromValue accepts. determine works out how visible a
 * report object is from its suppression settings.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.FormatProperties;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.FormulaCache;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.reportdefinition.TextObject;

public class VisibilityMode {
	
	public static final int ALWAYS = 0;
	public static final int NEVER = 1;
	public static final int CONDITIONAL = 2;
	
	public static final VisibilityMode ALWAYS_VISIBLE = new VisibilityMode(ALWAYS);
	public static final VisibilityMode NEVER_VISIBLE = new VisibilityMode(NEVER);
	public static final VisibilityMode CONDITIONALLY_VISIBLE = new VisibilityMode(CONDITIONAL);

	private final int value;
	
	private VisibilityMode(int value) {
		this.value = value;
	}
	
	/**
	 * Any other value hits Assertions.check(false). If that returns, a new instance carrying the
	 * value is returned, and it is not one of the shared constants.
	 */
	public static VisibilityMode fromValue(int value) {
		switch(value) {
		case ALWAYS:
			return ALWAYS_VISIBLE;
		case NEVER:
			return NEVER_VISIBLE;
		case CONDITIONAL:
			return CONDITIONALLY_VISIBLE;
		default:
			Assertions.check(false);
			return new VisibilityMode(value);
		}
	}

	public static boolean isValid(int value) {
		switch(value) {
		case ALWAYS:
		case NEVER:
		case CONDITIONAL:
			return true;
		default:
			return false;
		}
	}
	
	public int getValue() {
		return value;
	}

	/**
	 * An unknown value asserts and, if the assertion returns, gives an empty string.
	 */
	public String toString() {
		switch (value) {
		case ALWAYS:
			return "alwaysVisible";
		case NEVER:
			return "neverVisible";
		case CONDITIONAL:
			return "conditionallyVisible";
		default:
			Assertions.check(false);
			return "";

		}
	}

	/**
	 * The checks run in a fixed order and the first match wins. An object that has both a suppress
	 * formula and a plain suppressed flag is conditional, because the formula is checked before
	 * the flag. An object with neither, whose field format and text have no conditions, is always
	 * visible unless it is a subreport that is suppressed when blank.
	 */
	public static VisibilityMode determine(final ReportObject reportObject) {
		final ReportObjectProperties properties = reportObject.getProperties();
		if (!DataField.isEmptyFormula(properties.getSuppressFormula())) {
			return CONDITIONALLY_VISIBLE;
		}
		if (properties.isSuppressed()) {
			return NEVER_VISIBLE;
		}
		if (reportObject instanceof FieldObject2) {
			final FormulaCache formulaCache = ((FieldObject2)reportObject).getFieldFormat();
			ValueType valueType = reportObject.getDataField().getValueType();
			FormatProperties lastKnownFormula = null;
			// Only numeric and boolean values have a type-specific format. For any other type,
			// lastKnownFormula stays null and this check is skipped.
			if (valueType.isNumeric()) {
				lastKnownFormula = formulaCache.getNumericFormat();
			}
			else if (valueType == ValueType.BOOLEAN) {
				lastKnownFormula = formulaCache.getBooleanFormat();
			}
			if (lastKnownFormula != null && (lastKnownFormula.hasSuppressCondition() || !DataField.isEmptyFormula(lastKnownFormula.getSuppressFormula()))) {
				return CONDITIONALLY_VISIBLE;
			}
		}
		boolean conditional = false;
		if (reportObject instanceof FieldObject2) {
			final FormulaCache formulaCache = ((FieldObject2)reportObject).getFieldFormat();
			// Having either a suppress condition or a non-empty suppress formula on the field
			// format is enough to make the object conditional.
			if (formulaCache != null) {
				conditional = (formulaCache.hasSuppressCondition() || !DataField.isEmptyFormula(formulaCache.getSuppressFormula()));
			}
		}
		else if (reportObject instanceof TextObject) {
			conditional = ((TextObject)reportObject).hasVisibilityCondition();
		}
		if (conditional) {
			return CONDITIONALLY_VISIBLE;
		}
		// This check comes last. A subreport suppressed when blank is conditional even when nothing
		// else on the object is.
		if (reportObject instanceof SubreportObject
				&& ((SubreportObject)reportObject).getSubreportFormat().isSuppressIfBlank()) {
			return CONDITIONALLY_VISIBLE;
		}
		return ALWAYS_VISIBLE;
	}

}
