/*
 * A formula that also carries a name, which can be read and replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A named function written in a formula syntax, callable from formulas.
 */
public interface ICustomFunction extends IFormula
{
    String getName();

    void setName(String name);
}
