/*
 * Immutable pair of a start and a length, fixed when constructed.
 */
package com.dranetor.reports.saveddata.records;

public class Span
{
	public final int start;
	public final int length;

	Span(final int start, final int length) {
		this.start = start;
		this.length = length;
	}
}
