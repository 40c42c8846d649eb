/*
 * Holds named objects in the order they were added and finds one by scanning the list from the
 * start, matching names exactly or ignoring case as fixed when the collection is made; removal and
 * iteration go straight to the backing list.
 */
package com.dranetor.reports.queryengine.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of named query engine objects (connection properties, fields, links) kept in the
 * order they were added and found by name. Names are compared with or without regard to case, as
 * chosen when the collection is made; database names are usually matched ignoring case.
 */
public class NamedCollection implements Iterable
{
    /**
     * An object that a named collection can hold.
     */
    public interface Named
    {
        String getName();
    }

    private final boolean caseSensitive;
    /**
     * Duplicate names are allowed; findByName returns the one added earliest.
     */
    private final List items = new ArrayList();

    public NamedCollection(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public void add(Named item)
    {
        items.add(item);
    }

    public boolean remove(Named item)
    {
        // List.remove drops only the first occurrence of an item added more than once.
        return items.remove(item);
    }

    /**
     * The first object of the collection whose name is the given one, or null where there is none.
     */
    public Named findByName(String name)
    {
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            Named item = (Named) it.next();
            String itemName = item.getName();
            // An item with a null name never matches, and a null lookup name matches nothing, so
            // findByName(null) always returns null; with case ignored, a lookup of "Id" finds an
            // item named "ID".
            if (itemName != null && (caseSensitive ? itemName.equals(name) : itemName.equalsIgnoreCase(name)))
            {
                return item;
            }
        }
        return null;
    }

    public Iterator iterator()
    {
        return items.iterator();
    }
}
