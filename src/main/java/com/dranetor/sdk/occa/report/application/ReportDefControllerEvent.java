/*
 * Defines the event object the report definition controller passes to its listeners; it carries
 * only the source it was built with.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the report definition controller.
 */
class ReportDefControllerEvent extends EventObject
{
    ReportDefControllerEvent(Object source)
    {
        super(source);
    }
}
