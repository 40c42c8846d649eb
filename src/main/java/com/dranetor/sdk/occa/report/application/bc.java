package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the custom function controller.
 */
class bc extends EventObject
{
    bc(Object source)
    {
        super(source);
    }
}
