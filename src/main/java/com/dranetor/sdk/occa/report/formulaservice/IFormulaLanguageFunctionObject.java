/*
 * Extends the named element with its argument list and two syntax sets, one for all syntaxes and
 * one for the visible ones.
 */
package com.dranetor.sdk.occa.report.formulaservice;

/**
 * A function of the formula language: its arguments and the syntaxes it is written in.
 */
public interface IFormulaLanguageFunctionObject extends IFormulaLanguageObject
{
    FormulaLanguageObjects getArguments();

    FormulaSyntaxes getSyntaxes();

    FormulaSyntaxes getVisibleSyntaxes();
}
