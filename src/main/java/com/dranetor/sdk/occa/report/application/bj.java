package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.List;

/**
 * Adds a custom function to the report.
 */
class bj extends ListEditCommand
{
    private CustomFunctionController controller;

    void setController(CustomFunctionController controller)
    {
        this.controller = controller;
    }

    void a(int index, ICustomFunction function)
    {
        edit(INSERT, index, -1, function);
    }

    List list() throws ReportSDKException
    {
        return controller.getCustomFunctions();
    }

    void sync() throws ReportSDKException
    {
        send(RequestID.modifyCustomFunctions, controller.getCustomFunctions(), controller.for_());
    }
}
