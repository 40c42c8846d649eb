package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the report definition controller.
 */
class cq extends EventObject
{
    cq(Object source)
    {
        super(source);
    }
}
