/*
 * Runs the searches the line builder makes over lists of spans and keys. Each search returns a new
 * SpanResult with what it found and its index, or null and -1 when nothing qualifies. findFloor
 * and findCeiling share findNearest, and the direction argument picks which of the two it acts as.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.formatter.formatter.blocks.Span;

import java.util.Collections;
import java.util.List;

/**
 * Searches of the line builder: the free span that holds a position, and the nearest key at or
 * below (floor) or at or above (ceiling) a value in a list of keys.
 */
public final class SpanFinder
{
	/**
	 * What a search found: the span or key (null when none) and its index in the list (-1 when
	 * none).
	 */
	public static final class SpanResult
	{
		public Span span;
		public Object value;
		public int index = -1;
	}

	private SpanFinder()
	{
	}

	/**
	 * The span with the largest start at or before the probe's start (strictly before when strict
	 * is set); the spans may be in any order unless sorted says they run by start.
	 */
	public static SpanResult find(List spans, Span probe, boolean strict, boolean sorted)
	{
		SpanResult result = new SpanResult();
		for (int i = 0; i < spans.size(); i++)
		{
			Span span = (Span) spans.get(i);
			boolean before = strict ? span.start < probe.start : span.start <= probe.start;
			// A qualifying span replaces the current one only if it starts later, so with equal
			// starts the earlier span is kept.
			if (before && (result.span == null || span.start > result.span.start))
			{
				result.span = span;
				result.index = i;
			}
			else if (!before && sorted)
			{
				// When the spans are sorted, the first one past the probe ends the scan, because
				// none after it can start earlier.
				break;
			}
		}
		return result;
	}

	/**
	 * The largest key at or below the value (strictly below when strict is set).
	 */
	public static SpanResult findFloor(List keys, Comparable value, boolean strict, boolean sorted)
	{
		return findNearest(keys, value, strict, sorted, -1);
	}

	/**
	 * The smallest key at or above the value (strictly above when strict is set).
	 */
	public static SpanResult findCeiling(List keys, Comparable value, boolean strict, boolean sorted)
	{
		return findNearest(keys, value, strict, sorted, 1);
	}

	/**
	 * A sorted list is searched by bisection, any other one key by key.
	 */
	private static SpanResult findNearest(List keys, Comparable value, boolean strict, boolean sorted, int direction)
	{
		SpanResult result = new SpanResult();
		if (sorted)
		{
			int at = Collections.binarySearch(keys, value);
			int index;
			// A miss returns -(insertion point) - 1. The floor is the key before the insertion
			// point and the ceiling is the key at it. For keys 10, 20, 30 and value 25,
			// binarySearch gives -3, so the floor index is 1 (20) and the ceiling index is 2 (30).
			if (at >= 0)
				index = strict ? at + direction : at;
			else
				index = direction < 0 ? -at - 2 : -at - 1;
			// An index off either end, such as the floor of a value below the first key, means no
			// key.
			if (index >= 0 && index < keys.size())
			{
				result.value = keys.get(index);
				result.index = index;
			}
			return result;
		}
		for (int i = 0; i < keys.size(); i++)
		{
			Comparable key = (Comparable) keys.get(i);
			// Multiplying by the direction makes side positive when the key lies on the wanted
			// side of the value: below it for a floor (-1), above it for a ceiling (1).
			int side = key.compareTo(value) * direction;
			if ((side > 0 || (side == 0 && !strict))
				&& (result.value == null || ((Comparable) result.value).compareTo(key) * direction > 0))
			{
				result.value = key;
				result.index = i;
			}
		}
		return result;
	}
}
