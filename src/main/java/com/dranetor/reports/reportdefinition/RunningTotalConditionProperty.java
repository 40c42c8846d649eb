/*
 * Holds a running-total condition in a detached form: its type, plus the field descriptor, group
 * section key or formula description it uses. It also keeps a ReportDefinition used to look the
 * field or group up again. Factory methods build one value per condition type, and from converts
 * an existing RunningTotalCondition by dispatching on its type code. matches compares through that
 * conversion and equals, while createCondition goes the other way and resolves the stored parts
 * into a new RunningTotalCondition.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

public class RunningTotalConditionProperty {
	private final RunningTotalCondition.ConditionType conditionType;
	private final FieldDescriptor conditionField;
	private final SectionKey groupAreaPair;
	private final FormulaDescription formulaDescription;
	/**
	 * Lookup context; null for the empty and formula kinds, so getField and resolveFormula return
	 * null for those.
	 */
	private ReportDefinition reportDoc = null;

	private RunningTotalConditionProperty(RunningTotalCondition.ConditionType conditionType, FieldDescriptor conditionField, SectionKey groupAreaPair, FormulaDescription formulaDescription, ReportDefinition reportDoc) {
		this.conditionType = conditionType;
		this.conditionField = conditionField;
		this.groupAreaPair = groupAreaPair;
		this.formulaDescription = formulaDescription;
		this.reportDoc = reportDoc;
	}

	public static RunningTotalConditionProperty empty() {
		return new RunningTotalConditionProperty(RunningTotalCondition.ConditionType.NO_CONDITION, null, null, null, null);
	}

	/**
	 * Stores the field's descriptor rather than the field, with the context taken from the field
	 * definitions' createRecordSet call.
	 */
	public static RunningTotalConditionProperty ofField(DataField2 field) throws com.dranetor.reports.common.InvalidArgumentException {
		if (field == null) {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		} else {
			return new RunningTotalConditionProperty(RunningTotalCondition.ConditionType.ON_FIELD, field.getDescriptor(), null, null, field.getFieldDefinitions().createRecordSet());
		}
	}

	public static RunningTotalConditionProperty ofGroupCondition(GroupArea.Group group) throws com.dranetor.reports.common.InvalidArgumentException {
		if (group == null) {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		} else {
			return new RunningTotalConditionProperty(RunningTotalCondition.ConditionType.ON_GROUP, null, group.getSectionKey(), null, group.getContainer());
		}
	}

	public static RunningTotalConditionProperty ofFormula(FormulaDescription description) throws com.dranetor.reports.common.InvalidArgumentException {
		if (description == null) {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		} else {
			return new RunningTotalConditionProperty(RunningTotalCondition.ConditionType.ON_FORMULA, null, null, description, null);
		}
	}

	/**
	 * Codes 0 to 3 select the empty, field, group and formula forms. A formula condition is copied
	 * into a FormulaDescription of its name, text, syntax and null treatment. Any other code fails
	 * the assertion and returns null, and a null source field or group makes the chosen factory
	 * throw.
	 */
	public static RunningTotalConditionProperty from(RunningTotalCondition condition) throws com.dranetor.reports.common.InvalidArgumentException {
		if (condition == null) {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		} else {
			switch(condition.getConditionType().getCode()) {
			case 0:
				return empty();
			case 1:
				return ofField(condition.getSourceField());
			case 2:
				return ofGroupCondition(condition.getGroup());
			case 3:
				DataField formula = condition.getFormula();
				return ofFormula(new FormulaDescription(formula.getName(), formula.getFormulaText(), formula.getSyntax(), formula.getNullTreatment()));
			default:
				Assertions.check(false);
				return null;
			}
		}
	}

	/**
	 * A condition of this kind over the parts looked up again; a formula condition gets a new
	 * condition formula of the item with the described name, text, syntax and null treatment.
	 */
	RunningTotalCondition createCondition(FieldItem item) {
		DataField formula = null;
		if (this.formulaDescription != null) {
			formula = item.createFormulaField(this.formulaDescription.name, FormulaField.Kind.CONDITION);
			formula.setFormulaText(this.formulaDescription.formulaText, this.formulaDescription.syntax);
			formula.setNullTreatment(this.formulaDescription.nullTreatment);
		}
		// Field and group are looked up again from the stored parts, and the formula stays null
		// unless a description was stored.
		return new RunningTotalCondition(this.conditionType, this.getField(), this.resolveFormula(), formula);
	}

	public RunningTotalCondition.ConditionType getConditionType() {
		return this.conditionType;
	}

	/**
	 * Looks the field up by descriptor through the context's object factory on each call.
	 */
	public DataField2 getField() {
		return this.reportDoc == null ? null : this.reportDoc.getObjectFactory().getFieldFor(this.conditionField);
	}

	/**
	 * Finds the group area by the stored key's kind and index; the result must be a
	 * GroupArea.Group.
	 */
	public GroupArea.Group resolveFormula() {
		if (this.reportDoc != null && this.groupAreaPair != null) {
			GroupArea area = this.reportDoc.findGroupArea(this.groupAreaPair.getKind(), this.groupAreaPair.getIndex());
			Assertions.check(area != null && area instanceof GroupArea.Group);
			return (GroupArea.Group)area;
		} else {
			return null;
		}
	}

	public FormulaDescription getFormulaDescription() {
		return this.formulaDescription;
	}

	/**
	 * A condition that cannot be converted, for example one whose source field is null, counts as
	 * no match instead of raising an error.
	 */
	public boolean matches(RunningTotalCondition condition) {
		if (condition == null) {
			return false;
		} else {
			RunningTotalConditionProperty other = null;

			try {
				other = from(condition);
			} catch (CrystalException e) {
				return false;
			}

			return this.equals(other);
		}
	}

	/**
	 * Two values are equal when their types match, their looked-up fields are both null or equal,
	 * and their group keys and formula descriptions are each both null or equal. The context
	 * itself is not compared.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj != null && this.getClass() == obj.getClass()) {
			RunningTotalConditionProperty other = (RunningTotalConditionProperty)obj;
			if (!this.conditionType.equals(other.getConditionType())) {
				return false;
			} else {
				DataField2 field = this.getField();
				DataField2 otherField = other.getField();
				if (field == null && otherField != null) {
					return false;
				} else if (field != null && !field.equals(otherField)) {
					return false;
				} else if (this.groupAreaPair == null && other.groupAreaPair != null) {
					return false;
				} else if (this.groupAreaPair != null && !this.groupAreaPair.equals(other.groupAreaPair)) {
					return false;
				} else if (this.formulaDescription == null && other.formulaDescription != null) {
					return false;
				} else {
					return this.formulaDescription == null || this.formulaDescription.equals(other.formulaDescription);
				}
			}
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("RunningTotalConditionProperty:");
		buffer.append("<conditionType=");
		buffer.append(this.conditionType);
		buffer.append(">");
		buffer.append("<conditionFieldID=");
		buffer.append(this.conditionField);
		buffer.append(">");
		buffer.append("<conditionGroupAreaPairCode=");
		buffer.append(this.groupAreaPair);
		buffer.append(">");
		buffer.append("<formulaDescription=");
		buffer.append(this.formulaDescription);
		buffer.append(">");
		return buffer.toString();
	}
}
