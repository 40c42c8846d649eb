/*
 * Shared constants for value items: a default index and offset, unsigned 8-bit and 16-bit limits,
 * and the largest and smallest allowed currency, number, date, time and date-time values.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.TimeValue;

class ValueConstants
{
	// value item defaults
	static final int DEFAULT_INDEX = 0;

	// maximum unsigned short value
	static final int MAX_UNSIGNED_SHORT = 65535;
	// largest float value
	static final double MAX_DOUBLE_VALUE = 3.4028234663852886E38;

	// range of CR date values
	static final int MIN_CRDATE = 2361330;
	static final int MAX_CRDATE = 5373482;


	static final int DEFAULT_OFFSET = 0;
	
	// maximum seconds in time of day value
	static final int MAX_CRTIME = 86399;

	/**
	 * Currency and number limits are symmetric: plus and minus the largest float value.
	 */
	static final CurrencyValue MAX_CURRENCY = CurrencyValue
			.fromDouble(MAX_DOUBLE_VALUE);
	static final CurrencyValue MIN_CURRENCY = CurrencyValue
			.fromDouble(-MAX_DOUBLE_VALUE);
	static final NumberValue MAX_NUMBER = NumberValue
			.fromDouble(MAX_DOUBLE_VALUE);
	static final NumberValue MIN_NUMBER = NumberValue
			.fromDouble(-MAX_DOUBLE_VALUE);

	static final DateValue MAX_DATE = DateValue.fromCRDate(MAX_CRDATE);
	static final DateValue MIN_DATE = DateValue.fromCRDate(MIN_CRDATE);
	/**
	 * 86399 is 24 * 60 * 60 - 1, the last second of a day, so the time range runs from 0 up to
	 * that second.
	 */
	static final TimeValue MAX_TIME = TimeValue.fromCRTime(MAX_CRTIME);
	static final TimeValue MIN_TIME = TimeValue.fromCRTime(0);
	/**
	 * MAX_DATETIME and MIN_DATETIME are built from the date and time constants above, so those
	 * constants must stay declared first.
	 */
	static final DateTimeValue MAX_DATETIME = DateTimeValue
			.fromDateAndTimeValues(MAX_DATE, MAX_TIME);
	static final DateTimeValue MIN_DATETIME = DateTimeValue
			.fromDateAndTimeValues(MIN_DATE, MIN_TIME);
	
	 /**
	  * 255 is 2^8 - 1, the largest unsigned 8-bit value.
	  */
	 static final int MAX_BYTE = 255;
}
