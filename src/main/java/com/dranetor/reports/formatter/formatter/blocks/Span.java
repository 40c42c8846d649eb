/*
 * A mutable start and length with public fields, marking a slot of free space; fits tests a
 * candidate range against it.
 */
package com.dranetor.reports.formatter.formatter.blocks;

/**
 * A stretch of free space on a line, from start over length twips; a length of 0 leaves it open
 * to the right.
 */
public class Span
{
	public int start;
	public int length;

	public Span()
	{
	}

	public Span(int start, int length)
	{
		this.start = start;
		this.length = length;
	}

	public final boolean isUnbounded()
	{
		return 0 == length;
	}

	public final int getEnd()
	{
		return start + length;
	}

	/**
	 * True when the range from start to end lies inside this span.
	 */
	public final boolean fits(int from, int to)
	{
		// For example, a span starting at 100 with length 50 fits 120 to 150 but not 120 to 151.
		// With length 0, any range starting at 100 or later fits.
		return from >= start && (isUnbounded() || to <= getEnd());
	}
}
