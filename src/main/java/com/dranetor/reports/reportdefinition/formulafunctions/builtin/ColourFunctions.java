/*
 * Exposes colour constants and two colour-building functions as formula functions, and turns a
 * ColourValue back into formula text. getFunction spreads one flat index space over three arrays
 * in the order colorConstructors, colours, namedColours, and getFunctionCount sums their lengths.
 * nameOf reuses the same tables. It first looks for a cr-prefixed constant equal to the value's
 * colour reference, and otherwise writes out a constructor call for the given syntax. The
 * constructors turn red, green and blue numbers into one colour reference number.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.FormulaValueTypeReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

import java.awt.Color;

public class ColourFunctions implements FormulaFunctionFactory
{
    /**
     * This is built before the static arrays below are initialised, which is harmless because the
     * constructor reads none of them.
     */
    private static FormulaFunctionFactory instance = new ColourFunctions();

    private ColourFunctions()
    {
    }


    /**
     * @param value the colour
     * @param syntax basic or crystal
     * @return a string representation of the value
     */
    public static String nameOf(ColourValue value, FormulaInfo.Syntax syntax)
    {
        // Only the colours array is searched, so a match always yields a cr-prefixed name, such as
        // "crRed" for reference 255, whatever the syntax.
        String name = findColourName(value);
        if (name != null)
            return name;

        // With no constant match, the text becomes a constructor call with the Color's components,
        // for example "Color(10, 20, 30)" when the Color entry is chosen.
        String sysntaxName = findSyntaxName(syntax);
        Color fullColor = value.getColor();
        return sysntaxName +
            "(" + fullColor.getRed() +
            ", " + fullColor.getGreen() +
            ", " + fullColor.getBlue() + ")";
    }

    /**
     * This is a linear scan in table order, returning the first entry whose constant equals the
     * value's colour reference, or null when none does.
     */
    private static String findColourName(ColourValue value)
    {
        for (int i = 0; i < colours.length; i++)
        {
            if (colours[i].getConstantValue() == ColourValue.getColorRef(value))
                return colours[i].getName();
        }
        return null;
    }

    private static String findSyntaxName(FormulaInfo.Syntax syntax)
    {
        // The name comes from the first constructor whose syntax is null or equal to the requested
        // one and which isHidden does not exclude. With this table, crystalSyntax can only match
        // "Color" and basicSyntax only "RGB".
        for (int i = 0; i < colorConstructors.length; i++)
        {
            if (colorConstructors[i].getSyntax() == null || colorConstructors[i].getSyntax() == syntax)
            {
                if (! colorConstructors[i].isHidden(syntax))
                {
                    return colorConstructors[i].getName();
                }
            }
        }
        // This is reached when no constructor fits the syntax, so nameOf then fails instead of
        // returning text.
        throw new IllegalArgumentException();
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // The count is 2 constructors plus 17 cr constants plus 17 plain names, which is 36.
        return colorConstructors.length + colours.length + namedColours.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // For example, index 1 returns the RGB constructor, index 2 returns crBlack (2 - 2 = 0),
        // index 19 returns Black (19 - 19 = 0), and index 36 throws IndexOutOfBoundsException. A
        // negative index fails the first test and then reads colours at a negative offset, which
        // throws ArrayIndexOutOfBoundsException.
        if (i >= 0 && i < colorConstructors.length)
            return colorConstructors[i];
        else if (i < (colorConstructors.length + colours.length) )
            return colours[i - colorConstructors.length];
        else if (i < getFunctionCount())
            return namedColours[i - (colorConstructors.length + colours.length)];
        else
            throw new IndexOutOfBoundsException();
    }

    /**
     * nameOf searches only this array. Its order fixes getFunction indexes 2 to 18.
     */
    private static final ConstantFunction[] colours =
    {
        // colour references with red in the low byte (0x00BBGGRR)
        new ConstantFunction("crBlack", "crblack", 0.0d),
        new ConstantFunction("crMaroon", "crmaroon", 128.0d),
        new ConstantFunction("crGreen", "crgreen", 32768.0d),
        new ConstantFunction("crOlive", "crolive", 32896.0d),
        new ConstantFunction("crNavy", "crnavy", 8388608.0d),
        new ConstantFunction("crPurple", "crpurple", 8388736.0d),
        new ConstantFunction("crTeal", "crteal", 8421376.0d),
        new ConstantFunction("crGray", "crgray", 8421504.0d),
        new ConstantFunction("crSilver", "crsilver", 12632256.0d),
        new ConstantFunction("crRed", "crred", 255.0d),
        new ConstantFunction("crLime", "crlime", 65280.0d),
        new ConstantFunction("crYellow", "cryellow", 65535.0d),
        new ConstantFunction("crBlue", "crblue", 16711680.0d),
        new ConstantFunction("crFuchsia", "crfuchsia", 16711935.0d),
        new ConstantFunction("crAqua", "craqua", 16776960.0d),
        new ConstantFunction("crWhite", "crwhite", 16777215.0d),
        new ConstantFunction("crNoColor", "crnocolor", -1.0d),
    };

    /**
     * These are the same 17 reference values under plain names, each built with a true flag and
     * FormulaInfo.Syntax.crystalSyntax. They occupy getFunction indexes 19 to 35.
     */
    private static final ConstantFunction[] namedColours =
    {
        // colour references with red in the low byte (0x00BBGGRR)
        new ConstantFunction("Black", "black", 0.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Maroon", "maroon", 128.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Green", "green", 32768.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Olive", "olive", 32896.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Navy", "navy", 8388608.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Purple", "purple", 8388736.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Teal", "teal", 8421376.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Gray", "gray", 8421504.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Silver", "silver", 12632256.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Red", "red", 255.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Lime", "lime", 65280.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Yellow", "yellow", 65535.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Blue", "blue", 16711680.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Fuchsia", "fuchsia", 16711935.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Aqua", "aqua", 16776960.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("White", "white", 16777215.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("NoColor", "nocolor", -1.0d, true, FormulaInfo.Syntax.crystalSyntax),
    };

    /**
     * This order decides which name findSyntaxName tries first, and fixes getFunction indexes 0
     * and 1.
     */
    private static final ColourConstructorFunction[] colorConstructors =
    {
        new ColourConstructorFunction("Color", "color", FormulaInfo.Syntax.crystalSyntax),
        new ColourConstructorFunction("RGB", "rgb", FormulaInfo.Syntax.basicSyntax)
    };

    /**
     * Builds a colour reference number from red, green and blue arguments.
     */
    private static class ColourConstructorFunction extends FormulaFunctionBase
    {
        public ColourConstructorFunction (String name, String identifier, FormulaInfo.Syntax syntax)
        {
            // The static arguments array of this nested class is read here; static initialisation
            // finishes before any constructor body runs, so it is already filled.
            super (name, identifier, arguments, false, syntax);
        }

        public FormulaValueType validate (FormulaValueReference [] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException
        {
            // This reports a number without inspecting the arguments; their number type is
            // declared by the argument definitions below.
            return FormulaValueType.number;
        }

        public FormulaValue evaluate(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException
        {
            // The casts require each of the three arguments to hold a NumberValue. getInt converts
            // each component before ColourValue.getColorRefFromRGB combines them into the returned
            // number.
            NumberValue red = (NumberValue) arguments[0].getFormulaValue();
            NumberValue green = (NumberValue) arguments[1].getFormulaValue();
            NumberValue blue = (NumberValue) arguments[2].getFormulaValue();
            return NumberValue.fromDouble(ColourValue.getColorRefFromRGB(red.getInt(),green.getInt(), blue.getInt()));
        }

        private static final FormulaFunctionArgumentDefinition red = new CommonArguments("red", FormulaValueTypeReference.numberValue);
        private static final FormulaFunctionArgumentDefinition green = new CommonArguments("green", FormulaValueTypeReference.numberValue);
        private static final FormulaFunctionArgumentDefinition blue = new CommonArguments("blue", FormulaValueTypeReference.numberValue);
        /**
         * This is declared after red, green and blue because static fields initialise in text
         * order; placed before them, it would hold three nulls. The evaluate parameter of the same
         * name shadows this field.
         */
        private static FormulaFunctionArgumentDefinition arguments [] = { red, green, blue };
    }
}
