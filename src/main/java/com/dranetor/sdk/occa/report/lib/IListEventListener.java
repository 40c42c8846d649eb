package com.dranetor.sdk.occa.report.lib;

import java.util.EventObject;

/**
 * Told by a {@link ReportSDKVectorInternal} each time the list changes.
 */
public interface IListEventListener
{
    void onChange(EventObject event);
}
