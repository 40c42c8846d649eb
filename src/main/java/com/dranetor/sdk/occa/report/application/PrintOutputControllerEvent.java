/*
 * An event whose source is a print output controller; it adds no data of its own.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * What a print output controller tells its listeners about a change.
 */
class PrintOutputControllerEvent extends EventObject
{
    PrintOutputControllerEvent(PrintOutputController source)
    {
        super(source);
    }
}
