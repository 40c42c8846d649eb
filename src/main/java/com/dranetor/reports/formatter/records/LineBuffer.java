package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for a vertical "stack" of related <code>FormatItem</code>s. The LineBuffer
 * manages all related storage and mapping of indices. It grows as necessary, so
 * the slots already exist when objects are put into them.
 */
public class LineBuffer
{
    /**
     * Table of FormatItems belonging in this line
     */
    private List objects;

    /**
     * Formatted objects which have already been fetched from the formatter.
     * Its indices are kept in sync with <code>objects</code>, so whenever one
     * list is modified the other one is updated as well.
     */
    private List cache;

    /**
     * Formatter used to locate the formatted objects
     */
    private RecordFormatter formatter;

    /**
     * True once an object has been put into this buffer
     */
    private boolean added;

    /**
     * Index of the lowest slot that has not been trimmed yet
     */
    private int base;

    /**
     * Number of slots advanced past since the last trim
     */
    private int visible;

    /**
     * Number of slots filled since the last trim
     */
    private int pending;

    /**
     * The line number this buffer was created for
     */
    private int index;

    /**
     * Creates an empty LineBuffer.
     */
    public LineBuffer(RecordFormatter rFmt, int lineNo)
    {
        formatter = rFmt;
        added = false;
        base = visible = pending = 0;
        index = lineNo;
        objects = new ArrayList();
        cache = new ArrayList();
    }

    /**
     * @return int # of slots filled since the last trim
     */
    public int getPending()
    {
        return pending;
    }

    /**
     * @return int # of slots advanced past since the last trim
     */
    public int getVisible()
    {
        return visible;
    }

    public int getBase()
    {
        return base;
    }

    /**
     * @return true once an object has been put into this buffer
     */
    boolean isAdded()
    {
        return added;
    }

    /**
     * Puts an object into its slot, releasing the object and the cached
     * formatted object previously held there.
     *
     * @param itm FormatItem The object to add
     */
    void put(FormatItem itm)
    {
        // Set before anything else and never cleared, so isAdded reports any put since the buffer
        // was created.
        added = true;

        itm.getLineNumber();

        // A slot index of -1 marks an unanchored item; it is stored in slot 0 and counts as one
        // more pending slot.
        int idx = itm.getSlotIndex();
        boolean anchored = idx != -1;
        idx = anchored ? idx : 0;
        // Grows the list with empty slots so the set below never goes out of range.
        while (objects.size() <= idx)
            objects.add(null);

        // The buffer owns the items it holds, so a replaced occupant is released here.
        FormatItem old = (FormatItem) objects.get(idx);
        if (null != old)
            old.release();

        objects.set(idx, itm);

        // Now clear the cached formatted object for this slot
        while (cache.size() <= idx)
            cache.add(null);

        // A stale formatted object must not outlive the new item, or getOrCreate would return it.
        old = (FormatItem) cache.get(idx);
        cache.set(idx, null);

        if (null != old)
            old.release();

        if (anchored)
        {
            // pending grows to cover every slot from base through idx; e.g. base 2 and idx 5 give
            // at least 4. It never shrinks here.
            if (pending < (1 + idx - base))
                pending = (1 + idx - base);
        }
        else
            ++pending;
    }

    /**
     * Report what lies in this slot
     *
     * @param idx4 int
     * @return FormatItem object at that index
     * @exception CrystalException
     */
    public FormatItem getObject(int idx4) throws CrystalException
    {
        return (FormatItem) objects.get(idx4);
    }

    /**
     * Returns the cached formatted object of the slot, or asks the formatter
     * to locate it and caches the result.
     *
     * @param idx5 int
     * @return FormatItem, or null if the slot is empty or nothing was found
     */
    public FormatItem getOrCreate(int idx5) throws CrystalException
    {
        // Only the cache is grown; idx5 must still be below the number of slots put, or
        // objects.get throws.
        while (cache.size() <= idx5)
            cache.add(null);

        FormatItem retVal = (FormatItem) cache.get(idx5);
        if (null == retVal)
        {
            FormatItem anchor = (FormatItem) objects.get(idx5);
            if (null == anchor)
                return null;

            // A null result is not cached, so the next call asks the formatter again.
            retVal = formatter.seekSlot(anchor);
            if (null == retVal)
                return null;

            cache.set(idx5, retVal);
        }
        return retVal;
    }

    /**
     * Advances past one slot plus the empty slots directly below the given one.
     * @param active
     */
    public void advance(int active)
    {
        int skip = (base - visible);
        int top = 1;
        FormatItem obj = null;
        // Counts slot active itself plus the run of empty slots directly below it, stopping at the
        // first filled slot or slot 0. E.g. active 3, slot 2 empty, slot 1 filled gives top 2.
        // active must not exceed the slot count.
        while (active-- - 1 > -1 && (null == objects.get(active)))
            top++;
        visible += top;
    }

    /**
     * Releases the objects in the slots advanced past and moves the base
     * past the pending slots
     */
    public void trim()
    {
        // Example: base 0, pending 3, visible 2. base becomes 3, slots 2 and 1 are released, and
        // base ends at 1.
        base += pending;

        int last = base - 1;
        int incr = (base - visible);
        FormatItem obj = null;
        for (int i = base - 1; i >= incr; i--)
        {
            // Remove it from the list proper
            obj = (FormatItem) objects.get(i);
            objects.set(i, null);
            if (null != obj)
            {
                obj.release();
            }

            // Get rid of any cached formatted objects no longer needed
            obj = (FormatItem) cache.get(i);
            cache.set(i, null);

            if (null != obj)
            {
                obj.release();
            }
        }
        // The new base is the old base plus pending minus visible.
        base -= visible;

        pending = visible = 0;
    }
}
