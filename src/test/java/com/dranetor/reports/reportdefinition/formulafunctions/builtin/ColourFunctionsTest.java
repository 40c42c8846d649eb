package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import org.junit.jupiter.api.Test;

class ColourFunctionsTest
{
    private static FormulaFunctionDefinition find(FormulaFunctionFactory set, String identifier)
    {
        for (int i = 0; i < set.getFunctionCount(); i++)
        {
            if (set.getFunction(i).getIdentifier().equals(identifier))
            {
                return set.getFunction(i);
            }
        }
        throw new AssertionError(identifier + " not found");
    }

    private static FormulaValueReference argument(final FormulaValue value)
    {
        return new FormulaValueReference()
        {
            public FormulaValue getFormulaValue()
            {
                return value;
            }

            public FormulaValueType getFormulaValueType()
            {
                return FormulaValueType.fromValueType(value.getValueType());
            }
        };
    }

    @Test
    void colourCallGivesTheColourReferenceOfItsArguments() throws Exception
    {
        FormulaFunctionDefinition color = find(ColourFunctions.getInstance(), "color");
        FormulaValue value = color.call(new FormulaValueReference[] {
            argument(NumberValue.fromDouble(255)), argument(NumberValue.fromDouble(128)), argument(NumberValue.fromDouble(0))}, null);
        assertEquals(0x0080FF, ((NumberValue) value).getInt());
        FormulaValue olive = find(ColourFunctions.getInstance(), "crolive").call(new FormulaValueReference[0], null);
        assertEquals(0x008080, ((NumberValue) olive).getInt());
    }

    @Test
    void colourCallRefusesATextArgument()
    {
        FormulaFunctionDefinition color = find(ColourFunctions.getInstance(), "color");
        assertThrows(FormulaFunctionArgumentException.class, () -> color.call(new FormulaValueReference[] {
            argument(StringValue.fromString("red")), argument(NumberValue.fromDouble(0)), argument(NumberValue.fromDouble(0))}, null));
    }
}
