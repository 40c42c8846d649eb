/*
 * Callback interface with one method per kind of change; each receives an
 * AdvancedClientDocumentEvent. An implementer must define all three even when it needs only one.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventListener;

/**
 * Listens to objects of a client document being added, changed and removed.
 */
public interface IAdvancedClientDocumentEventListener extends EventListener
{
    void onAdded(AdvancedClientDocumentEvent e);

    void onChanged(AdvancedClientDocumentEvent e);

    void onRemoved(AdvancedClientDocumentEvent e);
}
