/*
 * Records a modify edit of one custom function at an index and sends the whole custom function
 * list to the server document as request modifyCustomFunctions. setController has to run before
 * list or sync, because both read the custom function list from that controller.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.List;

/**
 * Replaces a custom function of the report. AddCustomFunctionCommand and RemoveCustomFunctionCommand, which insert and remove one, edit the same
 * list and tell the server document of it the same way.
 */
class ModifyCustomFunctionCommand extends ListEditCommand
{
    private CustomFunctionController controller;

    void setController(CustomFunctionController controller)
    {
        this.controller = controller;
    }

    /**
     * Passes -1 as the second index, the slot where MOVE edits such as MoveSortCommand's pass
     * their target.
     */
    void for__2(int index, ICustomFunction function)
    {
        edit(MODIFY, index, -1, function);
    }

    List list() throws ReportSDKException
    {
        return controller.getCustomFunctions();
    }

    void sync() throws ReportSDKException
    {
        // The whole current list goes out, not only the replaced entry.
        send(RequestID.modifyCustomFunctions, controller.getCustomFunctions(), controller.for_());
    }
}
