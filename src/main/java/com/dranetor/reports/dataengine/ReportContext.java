/*
 * Holds the document for the data engine; because the constructor is package-private, only classes
 * in this package, such as ReportProcessor, create one.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.ReportDocument;

/**
 * The report a processor runs on, as the parts of the data engine reach it.
 */
public class ReportContext
{
    private final ReportDocument document;

    ReportContext(ReportDocument document)
    {
        this.document = document;
    }

    public ReportDocument getDocument()
    {
        return document;
    }
}
