/*
 * Describes one formula function argument by name, accepted kind and optional default text, and
 * supplies shared definitions (no arguments, one field, one number) for function declarations.
 */
package com.dranetor.reports.formulas.functions;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaValueTypeReference;

/**
 * An argument definition by name and kind, optionally with the text of the value an omitted
 * argument takes, and the argument lists many functions share.
 */
public class CommonArguments implements FormulaFunctionArgumentDefinition
{
    /** No arguments at all. */
    public static final FormulaFunctionArgumentDefinition[] noArguments = {};
    /** One field of any type. */
    public static final FormulaFunctionArgumentDefinition anyField = new CommonArguments("fld", FormulaValueTypeReference.anyField);
    /** One number. */
    public static final FormulaFunctionArgumentDefinition number = new CommonArguments("x", FormulaValueTypeReference.numberValue);

    private final String name;
    private final FormulaValueTypeReference type;
    /** The formula text of the value an omitted argument takes, null where it must be given. */
    private final String defaultValue;

    /**
     * Chains to the three-argument form with a null default, which makes the argument required.
     */
    public CommonArguments(String name, FormulaValueTypeReference type)
    {
        this(name, type, null);
    }

    public CommonArguments(String name, FormulaValueTypeReference type, String defaultValue)
    {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the shared kind constant as given; kinds can be compared by identity, since
     * FormulaValueTypeReference has only its three instances.
     */
    public FormulaValueTypeReference getType()
    {
        return type;
    }
}
