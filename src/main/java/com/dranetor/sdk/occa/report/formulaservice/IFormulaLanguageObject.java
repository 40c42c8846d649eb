/*
 * Base interface that the function and argument interfaces extend; the name is its only member.
 */
package com.dranetor.sdk.occa.report.formulaservice;

/**
 * An element of the formula language (a function, an argument or a keyword), known by its name.
 */
public interface IFormulaLanguageObject
{
    String getName();
}
