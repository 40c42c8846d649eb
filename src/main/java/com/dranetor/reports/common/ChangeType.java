/*
 * A type-safe enumeration of the kinds of change passed to ChangeListener.onChange. The private
 * constructor makes the public constants the only instances. equals is not overridden, so two
 * values are equal only when they are the same constant. getCode gives the fixed number of each
 * kind, and toString gives the constant's own name.
 */
package com.dranetor.reports.common;

/**
 * What changed, as a document tells its listeners about an edit and as a report object tells the
 * objects that refer to it. Each kind has a fixed code: 2 means that the object was deleted.
 */
public final class ChangeType
{
    /** The object's content changed; references to it stay valid. */
    public static final ChangeType CONTENT_CHANGED = new ChangeType(1, "CONTENT_CHANGED");
    /** The object was deleted. */
    public static final ChangeType DELETED = new ChangeType(2, "DELETED");
    /** The type of the object's value changed. */
    public static final ChangeType VALUE_TYPE_CHANGED = new ChangeType(3, "VALUE_TYPE_CHANGED");
    /** The object was replaced by another. */
    public static final ChangeType REPLACED = new ChangeType(4, "REPLACED");
    /** The object was disposed. */
    public static final ChangeType DISPOSED = new ChangeType(5, "DISPOSED");
    /** A field's definition changed. */
    public static final ChangeType FIELD_DEFINITION = new ChangeType(6, "FIELD_DEFINITION");
    /** A field's formula changed. */
    public static final ChangeType FIELD_FORMULA = new ChangeType(7, "FIELD_FORMULA");
    /** A report object of the document changed. */
    public static final ChangeType OBJECT_CHANGED = new ChangeType(8, "OBJECT_CHANGED");
    /** A section of the document changed. */
    public static final ChangeType SECTION_CHANGED = new ChangeType(9, "SECTION_CHANGED");
    /** The formatting of text changed. */
    public static final ChangeType FORMAT = new ChangeType(10, "FORMAT");
    /** A running total field was added. */
    public static final ChangeType RUNNING_TOTAL_ADDED = new ChangeType(11, "RUNNING_TOTAL_ADDED");
    /** A running total field was removed. */
    public static final ChangeType RUNNING_TOTAL_REMOVED = new ChangeType(12, "RUNNING_TOTAL_REMOVED");
    /** The options of a group changed. */
    public static final ChangeType GROUP_OPTIONS = new ChangeType(13, "GROUP_OPTIONS");
    /** The record sort fields changed. */
    public static final ChangeType SORT_FIELDS = new ChangeType(14, "SORT_FIELDS");

    /**
     * The codes run from 1 to 14 without gaps. Nothing in this class looks a kind up by its code.
     */
    private final int code;
    private final String name;

    /**
     * Private, so no kinds beyond the fourteen constants above can exist.
     */
    private ChangeType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getCode()
    {
        return code;
    }

    public String toString()
    {
        // Returns the name the constant was built with, for example DELETED.
        return name;
    }
}
