/*
 * Adds to the date group options a list of filters that name the specified groups. Each operation
 * runs the parent's step first and then handles the list. Copies clone it, and comparison checks
 * it with CloneUtil. Reading takes the SpecifiedValueFilters element before passing every other
 * element to the parent. Writing appends the list after the parent's contents.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The options of a group on a date field whose groups are named by
 * filters on the values.
 */
public class SpecifiedDateGroupOptions extends DateGroupOptions implements ISpecifiedGroupOptions
{
    /**
     * The list starts empty and has no setter, so callers change it through the object the getter
     * returns. Reading XML or copyTo replaces the whole list.
     */
    private Filters specifiedValueFilters = new Filters();

    public SpecifiedDateGroupOptions()
    {
    }

    public Filters getSpecifiedValueFilters()
    {
        return this.specifiedValueFilters;
    }

    public Object clone(boolean deep)
    {
        SpecifiedDateGroupOptions copy = new SpecifiedDateGroupOptions();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them, in lists of their own.
     */
    public void copyTo(Object target, boolean deep)
    {
        super.copyTo(target, deep);
        if (!(target instanceof SpecifiedDateGroupOptions))
            throw new ClassCastException();
        SpecifiedDateGroupOptions copy = (SpecifiedDateGroupOptions) target;
        // A null list stays null in the copy. Otherwise the copy always gets a list from clone,
        // and deep only decides what happens to the filters inside it.
        copy.specifiedValueFilters = this.specifiedValueFilters == null
            ? null : (Filters) this.specifiedValueFilters.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof SpecifiedDateGroupOptions))
            return false;
        SpecifiedDateGroupOptions o = (SpecifiedDateGroupOptions) other;
        return CloneUtil.hasContent(this.specifiedValueFilters, o.specifiedValueFilters);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // This element is handled here and never reaches the parent. The cast throws
        // ClassCastException if the created object is not a Filters.
        if (elementName.equals("SpecifiedValueFilters"))
        {
            this.specifiedValueFilters = (Filters) ClassFactory.createObject(attributes, context, created);
            return this.specifiedValueFilters;
        }
        return super.createMember(elementName, attributes, context, map, created);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Written after all of the parent's elements, so the list comes last inside the group
        // options.
        writer.writeObjectElement(this.specifiedValueFilters, "SpecifiedValueFilters", context);
    }
}
