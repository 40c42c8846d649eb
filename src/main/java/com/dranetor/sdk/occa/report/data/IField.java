/*
 * Describes a report field by its short name, formula form, display name, kind and value type.
 * Copies are made through IClone.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

import java.util.Locale;

/**
 * A field of a report: a database column, a formula, a summary, a special value...
 * Fields are found by their formula form, the name formulas use for them.
 */
public interface IField extends IClone
{
    String getName();
    String getFormulaForm();
    /** The name qualified for display, such as Table.Field for a database field. */
    String getLongName(Locale locale);
    FieldKind getKind();
    FieldValueType getType();
}
