package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.formulas.FormulaInfo;

/**
 * A formula function that the report defines for its own formulas: a name, the text of its body
 * and the syntax the text is written in.
 */
public class CustomFunction
{
    private final String name;
    private final String text;
    private final FormulaInfo.Syntax syntax;

    public CustomFunction(String name, String text, FormulaInfo.Syntax syntax)
    {
        this.name = name;
        this.text = text;
        this.syntax = syntax;
    }

    public String getName()
    {
        return name;
    }

    public String getText()
    {
        return text;
    }

    public FormulaInfo.Syntax getSyntax()
    {
        return syntax;
    }
}
