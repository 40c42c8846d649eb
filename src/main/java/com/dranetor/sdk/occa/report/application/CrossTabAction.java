/*
 * Keeps copies of a cross-tab's content before and after a change, made once by contents, plus the
 * cross-tab's name taken from the before copy. perform and undoIt both look the cross-tab up by
 * that name among the report's current cross-tabs, copy the matching content into it and sync the
 * controller. contents must be called before either of them runs.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Base of the actions that change a cross-tab of the report: the cross-tab object of the report with the cross-tab's name takes the content the action computed (after), and undo gives it back the content it had (before).
 */
abstract class CrossTabAction extends DocumentCommand
{
    ReportDefController controller;
    private String name;
    private ICrossTabObject before;
    private ICrossTabObject after;

    void setController(ReportDefController controller)
    {
        this.controller = controller;
    }

    /**
     * Sets the contents before and after the change; both are kept as copies.
     */
    void contents(ICrossTabObject before, ICrossTabObject after)
    {
        // The name is read from before, and both perform and undoIt look the cross-tab up by it.
        this.name = before.getName();
        // Copies are taken so that later changes to the objects passed in do not alter what
        // perform or undo writes back.
        this.before = (ICrossTabObject) ((IClone) before).clone(true);
        this.after = (ICrossTabObject) ((IClone) after).clone(true);
    }

    void perform() throws ReportSDKException
    {
        ((IClone) after).copyTo(crossTab(), true);
        controller.sync(this);
    }

    void undoIt() throws ReportSDKException
    {
        ((IClone) before).copyTo(crossTab(), true);
        controller.sync(this);
    }

    private ICrossTabObject crossTab() throws ReportSDKException
    {
        // The search runs on every call instead of holding a reference, so it finds whatever
        // object the report holds at that moment.
        ReportObjects crossTabs = controller.for__4(ReportObjectKind.crosstab);
        for (int i = 0; i < crossTabs.size(); i++)
        {
            IReportObject object = crossTabs.getReportObject(i);
            if (object.getName().equals(name))
                return (ICrossTabObject) object;
        }
        // When no cross-tab has the name, fails with an IllegalArgumentException carrying the
        // name.
        throw new IllegalArgumentException(name);
    }
}
