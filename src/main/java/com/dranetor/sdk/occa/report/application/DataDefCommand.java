/*
 * setController must run before sync, which reads the controller's Z and its locale from for_() to
 * build the modifyDataDefinition request.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Base of the commands that edit a list of the report's data definition (groups, sorts, fields);
 * after each edit and its undo, the server document gets the data definition as it now is.
 */
abstract class DataDefCommand extends ListEditCommand
{
    DataDefController controller;

    void setController(DataDefController controller)
    {
        this.controller = controller;
    }

    void sync() throws ReportSDKException
    {
        send(RequestID.modifyDataDefinition, controller.Z, controller.for_());
    }
}
