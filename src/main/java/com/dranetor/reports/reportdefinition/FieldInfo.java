package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/** Immutable constraint on a parameter value. A constraint accepts values of one
 * value type. Numbers, currencies, dates, times and date-times may also be limited
 * to a range; strings are limited either to a length range or to a text pattern.
 */
public class FieldInfo
{
    /**
     * Bounds are null when open on that side; the range factories never store a given bound
     * outside the type's overall limits or a minimum above the maximum.
     */
    private final ValueType valueType;
    private final Value minValue;
    private final Value maxValue;
    private final String text;
    
    
    /**
     * Private, so every instance comes from a factory. Text is "" for every factory except ofText.
     */
    private FieldInfo(ValueType valueType, Value minValue, Value maxValue, String text)
    {
        this.valueType = valueType;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.text = text;
    }
    
    
    /**
     * Return a constraint for the unspecified value type.
     */
    public static FieldInfo empty()
    {
        // With UNSPECIFIED type, accepts checks only the value's type and applies no bounds or
        // pattern.
        return new FieldInfo(ValueType.UNSPECIFIED,null,null,"");
    }


    /**
     * Return a constraint on currency values within a specified range.
     */
    public static FieldInfo range(CurrencyValue minValue, CurrencyValue maxValue)
        throws SaveLoadException
    {
        // Either bound may be null, leaving that side open. A given bound outside the currency
        // limits is rejected.
        if (    (minValue != null && minValue.compareTo(ValueConstants.MIN_CURRENCY) < 0)
             || (maxValue != null && maxValue.compareTo(ValueConstants.MAX_CURRENCY) > 0) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        // A minimum above the maximum is rejected; equal bounds are allowed and accept a single
        // value. Both checks throw the same "InvalidParameterValueRange" error.
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        return new FieldInfo(ValueType.CURRENCY,minValue,maxValue,"");
    }
    

    /**
     * Return a constraint on date values within a specified range.
     */
    public static FieldInfo range(DateValue minValue, DateValue maxValue)
        throws SaveLoadException
    {
        // Same checks as the currency range, against the date limits.
        if (    (minValue != null && minValue.compareTo(ValueConstants.MIN_DATE) < 0)
             || (maxValue != null && maxValue.compareTo(ValueConstants.MAX_DATE) > 0) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        return new FieldInfo(ValueType.DATE,minValue,maxValue,"");
    }


    /**
     * Return a constraint on date/time values within a specified range.
     */
    public static FieldInfo range(DateTimeValue minValue, DateTimeValue maxValue)
        throws SaveLoadException
    {
        // Same checks as the currency range, against the date/time limits.
        if (    (minValue != null && minValue.compareTo(ValueConstants.MIN_DATETIME) < 0)
             || (maxValue != null && maxValue.compareTo(ValueConstants.MAX_DATETIME) > 0) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        return new FieldInfo(ValueType.DATE_TIME,minValue,maxValue,"");
    }


    /**
     * Return a constraint on number values within a specified range.
     */
    public static FieldInfo range(NumberValue minValue, NumberValue maxValue)
        throws SaveLoadException
    {
        // Same checks as the currency range, against the number limits.
        if (    (minValue != null && minValue.compareTo(ValueConstants.MIN_NUMBER) < 0)
             || (maxValue != null && maxValue.compareTo(ValueConstants.MAX_NUMBER) > 0) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        return new FieldInfo(ValueType.NUMBER,minValue,maxValue,"");
    }
    

    /**
     * Return a constraint on strings whose length lies within a specified range.
     */
    public static FieldInfo intRange(NumberValue minValue, NumberValue maxValue)
        throws SaveLoadException
    {
        // Lengths must lie in 0..65535. Only getInt() is tested here, while the order check below
        // compares the full values.
        if (    (minValue != null && minValue.getInt() < 0)
             || (maxValue != null && maxValue.getInt() > 65535) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        // The bounds are stored as STRING, so accepts reads them back as NumberValue lengths
        // rather than as string values.
        return new FieldInfo(ValueType.STRING,minValue,maxValue,"");
    }
    

    /**
     * Return a constraint that accepts strings matching the given pattern.
     */
    public static FieldInfo ofText(String pattern)
    {
        // No bounds, so accepts matches strings against this pattern instead of checking their
        // length.
        return new FieldInfo(ValueType.STRING,null,null,pattern);
    }
    

    /**
     * Return a constraint on time values within a specified range.
     */
    public static FieldInfo range(TimeValue minValue, TimeValue maxValue)
        throws SaveLoadException
    {
        // Same checks as the currency range, against the time limits.
        if (    (minValue != null && minValue.compareTo(ValueConstants.MIN_TIME) < 0)
             || (maxValue != null && maxValue.compareTo(ValueConstants.MAX_TIME) > 0) )
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        if (    minValue != null
             && maxValue != null
             && minValue.compareTo(maxValue) > 0)
            throw new SaveLoadException(ReportDefinitionResources.getFactory(),"InvalidParameterValueRange");
        return new FieldInfo(ValueType.TIME,minValue,maxValue,"");
    }


    /**
     * Return a constraint that accepts all values of the given type.
     */
    public static FieldInfo ofType(ValueType valueType)
    {
        // No bounds are stored. For range types accepts then falls back to the type's overall
        // limits from defaultMin and defaultMax; other types are checked by type only.
        return new FieldInfo(valueType,null,null,"");
    }
    
    
    /**
     * The type must match exactly; a value of another type is refused before any bound is looked
     * at. A null value fails on the first call.
     */
    public boolean accepts(Value value)
    {
        ValueType type = value.getValueType();
        if (type != valueType)
            return false;
        if (type == ValueType.STRING)
        {
            StringValue sv = (StringValue)(value);
            int count = sv.getLength();
            // A single bound is enough to switch to length checking, and then the pattern is
            // ignored. For example, with bounds 2..5, "abc" (length 3) passes and "abcdef" (length
            // 6) fails.
            if(this.minValue != null || this.maxValue != null)
            {
                //A length range was given: check the string's length against it.
                NumberValue minLengthNumber = (NumberValue)this.minValue;
                NumberValue maxLengthNumber = (NumberValue)this.maxValue;
                
                // Both bounds are inclusive, and a null bound is not checked.
                if ((minLengthNumber != null && (count < minLengthNumber.getInt())) || (maxLengthNumber != null && (count > maxLengthNumber.getInt())))
                {
                    return false;
                }
            }
            else
            {
            	//No length range: match the text pattern, for strings of at most 65535 characters.
            	if(count >= 0 && count <= 65535)
            	{
					boolean match = StringUtil.matches(this.text, sv.getString());
		            return match;
            	}
            	else
            	{
            		return false;
            	}
           	}
        }
        else if (    type == ValueType.NUMBER
                  || type == ValueType.CURRENCY
                  || type == ValueType.DATE
                  || type == ValueType.TIME
                  || type == ValueType.DATE_TIME)
        {
            // A missing bound is replaced by the type's overall limit, so both comparisons always
            // have an operand. For example, a number range with only a minimum of 10 accepts
            // values up to MAX_NUMBER.
            Value minValue = defaultMin();
            Value maxValue = defaultMax();
            if ((value.compareTo(minValue,null) < 0) || (value.compareTo(maxValue,null) > 0))
                return false;
        }
        return true;
    }
    
    private Value defaultMin() {
    	// An explicit bound always wins. Only the type codes listed have a default; any other code
    	// fails the assertion and gives null.
    	if (minValue != null) return minValue;
    	switch (valueType.intValue()) {
	    	case 6: return ValueConstants.MIN_NUMBER;
	    	case 7: return ValueConstants.MIN_CURRENCY;
	    	case 9: return ValueConstants.MIN_DATE;
	    	case 10: return ValueConstants.MIN_TIME;
	    	case 15: return ValueConstants.MIN_DATETIME;
	    	default: Assertions.check(false);
    	}
    	return null; 
    }

    private Value defaultMax() {
    	// Mirrors defaultMin for the upper bound.
    	if (maxValue != null) return maxValue;
    	switch (valueType.intValue()) {
	    	case 6: return ValueConstants.MAX_NUMBER;
	    	case 7: return ValueConstants.MAX_CURRENCY;
	    	case 9: return ValueConstants.MAX_DATE;
	    	case 10: return ValueConstants.MAX_TIME;
	    	case 15: return ValueConstants.MAX_DATETIME;
	    	default: Assertions.check(false);
    	}
    	return null; 
    }



	/**
	 * Package-private accessors that return the stored fields, including null bounds.
	 */
	ValueType getValueType() {
		return valueType;
	}

	Value getMinValue() {
		return minValue;
	}

	Value getMaxValue() {
		return maxValue;
	}

	String getText() {
		return text;
	}
}
