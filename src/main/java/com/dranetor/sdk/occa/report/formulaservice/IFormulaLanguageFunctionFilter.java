/*
 * Mutable filter criteria: a name prefix and two syntax values, one for the syntax and one for the
 * visible syntax. Each criterion has a setter paired with its getter.
 */
package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.sdk.occa.report.data.FormulaSyntax;

/**
 * Which functions a request for the formula language's functions lists: those whose name starts
 * with the given name and that are written in the given syntax; an unset property matches all.
 */
public interface IFormulaLanguageFunctionFilter
{
    String getName();

    FormulaSyntax getSyntax();

    FormulaSyntax getVisibleSyntax();

    void setName(String name);

    void setSyntax(FormulaSyntax syntax);

    void setVisibleSyntax(FormulaSyntax syntax);
}
