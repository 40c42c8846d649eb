/*
 * Carries only its source, which getSource() returns to listeners; the event holds no other data.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the data definition controller.
 */
class DataDefControllerEvent extends EventObject
{
    DataDefControllerEvent(Object source)
    {
        super(source);
    }
}
