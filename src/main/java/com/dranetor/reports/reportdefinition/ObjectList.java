/*
 * Wraps an ArrayList of ReportObject, casting each entry on the way out. Indexes follow List
 * rules, so an index out of range throws IndexOutOfBoundsException.
 */
package com.dranetor.reports.reportdefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of report objects that a command works on, such as the objects to clear.
 */
public class ObjectList
{
    /**
     * Holds only ReportObject entries, since add is the only way in, which keeps the casts in
     * getObject and remove valid.
     */
    private final List objects = new ArrayList();

    public ObjectList()
    {
    }

    public int size()
    {
        return this.objects.size();
    }

    public ReportObject getObject(int index)
    {
        return (ReportObject)this.objects.get(index);
    }

    /**
     * Inserts the object at the index; an index equal to the size appends it.
     */
    public void add(int index, ReportObject object)
    {
        this.objects.add(index, object);
    }

    public ReportObject remove(int index)
    {
        // Returns the removed object and shifts the later objects down by one.
        return (ReportObject)this.objects.remove(index);
    }

    public void clear()
    {
        this.objects.clear();
    }
}
