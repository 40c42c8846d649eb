package com.dranetor.sdk.occa.report.formulaservice;

/**
 *
 * This class represents the supported object types that can be returned from the Formula Object Model
 */
public class FormulaLanguageRequestType
{
	/**
	 * Contructor with private access level
	 */	
	private FormulaLanguageRequestType( int value )
	{
		// Only the two constants below are ever created, so instances can be compared by
		// reference.
		this.value = value;
	}
	
	/**
	 * Method to return value of the enum type
	 * @return int 
	 */		
	public int value()
	{
		return value;
	}
	
	/**
	 * Method to return enum type from a given int
	 * @param index int 
	 * @return FormulaLanguageRequestType
	 */			
	public static final FormulaLanguageRequestType from_int( int index )
	{
		switch(index)
		{
			// Any integer other than 0 or 1 throws IndexOutOfBoundsException.
			default:
				throw new IndexOutOfBoundsException();
			case _keywords:
				return keywords;
			case _functions:
				return functions;
		}
	}

	/**
	 * Method to return enum type from a given String
	 * @param s String 
	 * @return FormulaLanguageRequestType
	 */			
	public static final FormulaLanguageRequestType from_string(String s)
	{
		// Matching is case-sensitive. Any other string throws IndexOutOfBoundsException, and a
		// null string throws NullPointerException.
		if( s.equals("functions") )
			return functions;
		if( s.equals("keywords") )
			return keywords;	
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Method to get the string value of the enum type
	 * @return String
	 */			
	public String toString()
	{
		switch( value )
		{
		  case _keywords:
				return "keywords";
		  case _functions:
				return "functions";
		}
		return null;
	}

	
	/**
	 * These codes are the case labels in from_int and toString, so they must stay in step with the
	 * constants below.
	 */
	public static final int _functions = 0;
	public static final int _keywords = 1;
	public static final FormulaLanguageRequestType functions = new FormulaLanguageRequestType(_functions);
	public static final FormulaLanguageRequestType keywords = new FormulaLanguageRequestType(_keywords);
	private int value = 0;
}
