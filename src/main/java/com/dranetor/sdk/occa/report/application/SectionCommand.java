/*
 * Gives the section commands a common run and undo pattern. Subclasses supply make and unmake, and
 * the base class runs one of them against the report and then passes itself to the controller's
 * sync. setController must be called before perform or undoIt, or both throw NullPointerException.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Base of the commands that change the sections of the report; they make the change through the report's section controller, and the server document gets the report definition as it then is.
 */
abstract class SectionCommand extends DocumentCommand
{
    ReportDefController controller;

    void setController(ReportDefController controller)
    {
        this.controller = controller;
    }

    ReportSectionController sections()
    {
        // Looked up from the controller on each call rather than stored.
        return controller.getReportSectionController();
    }

    abstract void make() throws ReportSDKException;

    abstract void unmake() throws ReportSDKException;

    void perform() throws ReportSDKException
    {
        make();
        // Sync comes after the change so the server gets the edited report; if make throws, sync
        // never runs.
        controller.sync(this);
    }

    void undoIt() throws ReportSDKException
    {
        unmake();
        // Undo follows the same order, reverting first and syncing second.
        controller.sync(this);
    }
}
