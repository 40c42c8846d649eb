/*
 * Pairs a named formula language element with the FormulaValueType it takes.
 */
package com.dranetor.sdk.occa.report.formulaservice;

/**
 * An argument of a formula language function and the type of value it takes.
 */
public interface IFormulaLanguageFunctionArgumentObject extends IFormulaLanguageObject
{
    FormulaValueType getFormulaValueType();
}
