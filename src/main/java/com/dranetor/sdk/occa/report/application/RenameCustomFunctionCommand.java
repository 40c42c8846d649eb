/*
 * Renames a custom function as an undoable command. The a method stores two bags, one for the
 * rename and one for its reversal, and perform and undoIt run the same apply with one or the
 * other. setController must be called first, since apply reads the function list from that
 * controller and sends through it.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Renames a custom function of the report; each property bag names the old and the new name, the second one those of the undo.
 */
class RenameCustomFunctionCommand extends DocumentCommand
{
    private CustomFunctionController controller;
    private PropertyBag rename;
    private PropertyBag reverse;

    void setController(CustomFunctionController controller)
    {
        this.controller = controller;
    }

    void a(PropertyBag rename, PropertyBag reverse)
    {
        this.rename = rename;
        this.reverse = reverse;
    }

    void perform() throws ReportSDKException
    {
        apply(rename);
    }

    void undoIt() throws ReportSDKException
    {
        apply(reverse);
    }

    private void apply(PropertyBag names) throws ReportSDKException
    {
        CustomFunctions functions = controller.getCustomFunctions();
        // Example: if rename holds OldName "a" and NewName "b", reverse should hold OldName "b"
        // and NewName "a" so that undoIt finds the function under its new name.
        int index = functions.find(names.getStringValue("ModifyGeneric_OldName"));
        ((ICustomFunction) functions.get(index)).setName(names.getStringValue("ModifyGeneric_NewName"));
        // The whole function list goes to the server, not only the renamed entry.
        send(RequestID.modifyCustomFunctions, functions, controller.for_());
    }
}
