/*
 * Holds three settings that the writer reads through XMLSerializationContext. An
 * XMLObjectSerializer owns one instance and hands it out live, so a setter takes effect on the
 * next save.
 */
package com.dranetor.xml.serialization;

import java.util.TimeZone;

/**
 * How an {@link XMLObjectSerializer} writes objects: whether a null member object is left out or
 * written as an empty element marked null, whether an object met again in the same save is
 * written as a reference to its first copy, and the time zone for date and time values.
 */
public class SaveOption
{
    /**
     * Off by default, so a null member is written as an element marked null, which the reader
     * treats as an object element.
     */
    private boolean excludeNullObjects = false;
    /**
     * Off by default: every object is written in full and no id attribute appears.
     */
    private boolean skipWritingIdenticalObject = false;
    private TimeZone timeZone = null;

    public boolean isExcludeNullObjects()
    {
        return excludeNullObjects;
    }

    public void setExcludeNullObjects(boolean excludeNullObjects)
    {
        this.excludeNullObjects = excludeNullObjects;
    }

    public boolean isSkipWritingIdenticalObject()
    {
        return skipWritingIdenticalObject;
    }

    public void setSkipWritingIdenticalObject(boolean skipWritingIdenticalObject)
    {
        this.skipWritingIdenticalObject = skipWritingIdenticalObject;
    }

    /**
     * The time zone for date and time values; null means the default time zone.
     */
    public TimeZone getTimeZone()
    {
        // The default is looked up on each call, so a later change to it is seen.
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }
}
