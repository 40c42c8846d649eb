/*
 * Maps a (node, summary) pair to a computed value, using a two-element list as the key, so two
 * pairs match when both parts are equal. A null value can be stored: contains tells it apart from
 * a missing entry, while get returns null for both.
 */
package com.dranetor.reports.totaller.cache;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.totaller.context.TotallerContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The summary values a totaller has computed, kept by the node and the summary field they are of,
 * so that each is computed once.
 */
public class TotallerCache
{
    private final Map values = new HashMap();

    /**
     * A cache for the values of the context's summaries.
     */
    public TotallerCache(TotallerContext context)
    {
    }

    /**
     * Whether the cache holds the value (possibly null) of the summary at the node.
     */
    public boolean contains(Object node, Object summary)
    {
        // List.of rejects null elements, so the node and the summary must both be non-null here
        // and in get and put.
        return values.containsKey(List.of(node, summary));
    }

    public Value get(Object node, Object summary)
    {
        return (Value) values.get(List.of(node, summary));
    }

    public void put(Object node, Object summary, Value value)
    {
        values.put(List.of(node, summary), value);
    }
}
