/*
 * Carries only its source object, with no other data.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the custom function controller.
 */
class CustomFunctionControllerEvent extends EventObject
{
    CustomFunctionControllerEvent(Object source)
    {
        super(source);
    }
}
