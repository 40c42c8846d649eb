package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.List;

/**
 * Removes a custom function from the report.
 */
class c5 extends ListEditCommand
{
    private CustomFunctionController controller;

    void setController(CustomFunctionController controller)
    {
        this.controller = controller;
    }

    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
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
