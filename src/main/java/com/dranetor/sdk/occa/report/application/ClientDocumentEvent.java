/*
 * Holds the source document and one property name; the name is final, so an event names at most
 * one property and never changes it.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * What a client document tells its listeners: the document, and for property changes the name of
 * the property.
 */
public class ClientDocumentEvent extends EventObject
{
    private final String propertyName;

    public ClientDocumentEvent(ClientDocument source, String propertyName)
    {
        super(source);
        this.propertyName = propertyName;
    }

    public String getPropertyName()
    {
        return propertyName;
    }
}
