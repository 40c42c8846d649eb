package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the data definition controller.
 */
class cw extends EventObject
{
    cw(Object source)
    {
        super(source);
    }
}
