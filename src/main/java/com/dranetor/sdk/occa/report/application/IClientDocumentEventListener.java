/*
 * Callback interface for a document's lifecycle. Only the two pre methods return a value and so
 * can stop closing or saving. The others return nothing and only observe, including the pair
 * reported around a property change.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventListener;

/**
 * Listens to a client document closing, saving and changing its properties. preClosing and
 * preSaving return true to cancel.
 */
public interface IClientDocumentEventListener extends EventListener
{
    boolean preClosing(ClientDocumentEvent e);

    void onClosing(ClientDocumentEvent e);

    void onClosed(ClientDocumentEvent e);

    boolean preSaving(ClientDocumentEvent e);

    void onSaving(ClientDocumentEvent e);

    void onSaved(ClientDocumentEvent e);

    void onPropertyChanging(ClientDocumentEvent e);

    void onPropertyChanged(ClientDocumentEvent e);
}
