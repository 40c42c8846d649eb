/*
 * Defines the four sort directions as shared constant instances, each tied to a fixed integer
 * code, with lookup from a code and a readable name for each direction.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * An enum for the sort direction.
 */
public final class SortDirection
{
	/**
	 * The codes 0 to 3 are what getValue returns and what fromValue accepts.
	 */
	public static final int ASCENDING_VALUE = 0;
	public static final int DESCENDING_VALUE = 1;
	public static final int ORIGINAL_ORDER_VALUE = 2;
	public static final int SPECIFIED_ORDER_VALUE = 3;

	public static final SortDirection ascending
		= new SortDirection(ASCENDING_VALUE);
	public static final SortDirection descending
		= new SortDirection(DESCENDING_VALUE);
	public static final SortDirection originalOrder
		= new SortDirection(ORIGINAL_ORDER_VALUE);
	public static final SortDirection specifiedOrder
		= new SortDirection(SPECIFIED_ORDER_VALUE);

	private final int value;

	private SortDirection(int value)
	{
		this.value = value;
	}

	/**
	 * Known codes return the shared constants, so callers can compare them with ==; an unknown
	 * code fails the assertion and, if execution continues, yields a new instance that equals none
	 * of the constants and prints as ???.
	 */
	public static SortDirection fromValue(int value)
	{
		SortDirection result;
		switch (value)
		{
			case ASCENDING_VALUE:
				result = ascending;
				break;
			case DESCENDING_VALUE:
				result = descending;
				break;
			case ORIGINAL_ORDER_VALUE:
				result = originalOrder;
				break;
			case SPECIFIED_ORDER_VALUE:
				result = specifiedOrder;
				break;
			default:
				Assertions.check( false );
				result = new SortDirection( value );
				break;
		}
		return result;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Get a readable representation for this enum.
	 *
	 * @return The String value of this enum.
	 */
	public String toString()
	{
		switch (value)
		{
			case ASCENDING_VALUE:
				return "ascending";
			case DESCENDING_VALUE:
				return "descending";
			case ORIGINAL_ORDER_VALUE:
				return "original order";
			case SPECIFIED_ORDER_VALUE:
				return "specified order";
			default:
				return "???";
		}
	}
}
