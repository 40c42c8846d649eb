/*
 * One reversible change; its ReportSDKException passes through UndoManager unchanged to the
 * caller.
 */
package com.dranetor.undomanager;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * One change of a document that can be taken back and made again.
 */
public interface IUndoUnit
{
    void undo() throws ReportSDKException;

    void redo() throws ReportSDKException;
}
