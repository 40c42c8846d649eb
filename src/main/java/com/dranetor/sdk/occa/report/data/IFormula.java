/*
 * Gives a formula's text and the syntax it is written in.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A formula: text in one of the formula syntaxes.
 */
public interface IFormula
{
    String getText();
    FormulaSyntax getSyntax();
}
