package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;

/**
 * A NumberFormula is a FormatProperty containing a NumberValue.
 * It has constructors that take the number as a double.
 */
public class NumberFormula extends FormatProperty
{
	NumberFormula( String formatName )
	{
		// Defaults to 0.0 with no default formula and no override formula.
		this( formatName, 0.0, null, null );
	}


	NumberFormula( String formatName, double value )
	{
		this( formatName, value, null, null );
	}


	NumberFormula( String formatName, NumberValue value )
	{
		// The NumberValue is passed through as given, so it may be null; getDouble then reports
		// 0.0.
		super( formatName, value, null, null ); // basic constructor
	}


	NumberFormula(String formatName, double value, Formula2 defaultFormula,
				  Formula2 overrideFormula)
	{
		super( formatName, NumberValue.fromDouble(value), defaultFormula,
			   overrideFormula );
	}


	NumberFormula( String formatName, NumberValue value,
				   Formula2 defaultFormula, Formula2 overrideFormula )
	{
		super( formatName, value, defaultFormula, overrideFormula );
	}


	/* (non-Javadoc)
	 * @see com.dranetor.reports.reportdefinition.FormatProperty#getValueType()
	 */
	public FormulaValueType getValueType()
	{
		return FormulaValueType.number;
	}


	/**
	 * Return the value of the format property, as a double.
	 * The caller can use the getValueType method, to determine if
	 * the cast is valid.
	 * @return 0.0 if the format property value is null.
	 */
	public double getDouble()
	{
		NumberValue number = (NumberValue) getValue();
		// A null value reads as 0.0, so an unset property and a zero value look the same here.
		return number == null ? 0.0 : number.getDouble();
	}


	/**
	 * Set the format property to an instance of NumberValue holding
	 * this value.
	 * @param value
	 */
	void setDouble( double value )
	{
		setValue( NumberValue.fromDouble(value) );
	}


	/**
	 * Assign the value from the given field's format property.
	 */
	public NumberFormula assignFrom( FieldValueAccessor sourceField )
		throws ReportDefinitionException
	{
		return (NumberFormula)resolve( sourceField );
	}


	/**
	 * Returns a new format property with the same format name.
	 */
	FormatProperty copy()
	{
		// Only the format name is carried over. The copy's value is 0.0 and it has no formulas.
		return new NumberFormula( getName() );
	}
}
