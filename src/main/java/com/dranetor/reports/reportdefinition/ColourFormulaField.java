/*
 * A format property whose value is a colour held as a ColourValue, optionally with edit and value
 * formulas. Every constructor reaches FormatProperty with a ColourValue, and the name-only form
 * defaults to black. Formulas see the colour as a number: asFormulaValue turns it into a colour
 * reference, and setFormulaValue turns a number back into a colour.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;

import java.awt.Color;

public class ColourFormulaField extends FormatProperty
{
    ColourFormulaField(String fullNameInCode)
    {
        this(fullNameInCode, Color.black, null, null);
    }

    ColourFormulaField(String fullNameInCode, Color color)
    {
        this(fullNameInCode, color, null, null);
    }

    ColourFormulaField(String fullNameInCode, ColourValue color)
    {
        super(fullNameInCode, color, null, null);
    }

    ColourFormulaField(String fullNameInCode, Color color, Formula2 editFormula,
                       Formula2 valueFormula)
    {
        super(fullNameInCode, ColourValue.fromColor(color), editFormula, valueFormula);
    }

    ColourFormulaField(String fullNameInCode, ColourValue color,
                       Formula2 editFormula, Formula2 valueFormula)
    {
        super(fullNameInCode, color, editFormula, valueFormula);
    }

    public FormulaValueType getValueType()
    {
        return FormulaValueType.number;
    }

    public Color getColor()
    {
        // The cast requires the stored value to be a ColourValue or null; null gives a null
        // colour.
        ColourValue colourValue = (ColourValue)(getValue());

        return (colourValue == null) ? null : colourValue.getColor();
    }

    void setColor(Color color)
    {
        setValue(ColourValue.fromColor(color));
    }

    public ColourFormulaField cloneFor(FieldValueAccessor aFormulaValueAccessor)
     throws ReportDefinitionException
    {
        return (ColourFormulaField) resolve(aFormulaValueAccessor);
    }

    /**
     * The copy keeps only the name, so it starts as black without the current colour or formulas.
     */
    FormatProperty copy()
    {
        return new ColourFormulaField(getName());
    }

    // formulas see the colour as its numeric colour reference
    FormulaValue asFormulaValue()
    {
        return NumberValue.fromDouble(ColourValue.getColorRef((ColourValue) getValue()));
    }

    void setFormulaValue(FormulaValue value)
    {
        if (value == null)
        {
            // A null formula value clears the colour.
            setValue((Value) null);

            return;
        }

        // Any FormulaValue that is not a NumberValue fails here with a ClassCastException.
        int colorRef = ((NumberValue) value).getInt();

        setValue(ColourValue.fromColorRef(colorRef));
    }
}
