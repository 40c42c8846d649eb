/*
 * Holds a subreport's document and the subreport object that shows it, in final fields set once by
 * the package-private constructor and read through two getters.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A subreport document together with the subreport object of the main report that shows it.
 */
public class LoadedDocument
{
    private final ReportDocument document;
    private final SubreportObject subreportObject;

    LoadedDocument(ReportDocument document, SubreportObject subreportObject)
    {
        this.document = document;
        this.subreportObject = subreportObject;
    }

    public ReportDocument getDocument()
    {
        return document;
    }

    public SubreportObject getSubreportObject()
    {
        return subreportObject;
    }
}
