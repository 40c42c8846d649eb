/*
 * Turns a document argument into a PropertyBag, wrapping anything that is not already a bag under
 * a "path" key.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * Turns what a caller passes to open a document into the property bag the server takes.
 */
public final class InternalPropertyBagHelper
{
    private InternalPropertyBagHelper()
    {
    }

    /**
     * A PropertyBag is returned as it is. Any other object, such as a file name, a File or a URI,
     * gives a bag whose "path" is the object's text. A null object gives null.
     */
    public static PropertyBag fromObject(Object obj)
    {
        // The cast succeeds for null, so a null argument comes back as null rather than as an
        // empty bag.
        if (obj == null || obj instanceof PropertyBag)
        {
            return (PropertyBag) obj;
        }
        PropertyBag bag = new PropertyBag();
        bag.put("path", obj.toString());
        return bag;
    }
}
