package com.dranetor.sdk.occa.report.application;

/**
 * Base of the commands that change the sections of the report; they make the change through the report's section controller.
 */
abstract class SectionCommand extends av
{
    ReportDefController controller;

    void setController(ReportDefController controller)
    {
        this.controller = controller;
    }

    ReportSectionController sections()
    {
        return controller.getReportSectionController();
    }
}
