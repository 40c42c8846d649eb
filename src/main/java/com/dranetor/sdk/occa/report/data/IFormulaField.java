/*
 * Makes a formula field editable: its name, text and syntax, plus the type, length and option
 * flags the server reports.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A field whose value a formula computes. The server reports its type, length and
 * options when the formula is checked.
 */
public interface IFormulaField extends IField, IFormula
{
    void setName(String name);
    void setText(String text);
    void setSyntax(FormulaSyntax syntax);
    void setType(FieldValueType type);
    int getLength();
    void setLength(int length);
    int getOptions();
    void setOptions(int options);
}
