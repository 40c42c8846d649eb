/*
 * Carries no data beyond the source object it passes to EventObject.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * Tells advanced listeners that an object of the document was added, changed or removed.
 */
public class AdvancedClientDocumentEvent extends EventObject
{
    public AdvancedClientDocumentEvent(Object source)
    {
        super(source);
    }
}
