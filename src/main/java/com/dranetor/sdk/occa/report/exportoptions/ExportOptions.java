/*
 * Mutable export options whose format starts as PDF and can be replaced through the setter.
 * getFormatOptions always returns null, so the chosen format's default settings apply.
 */
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Export options of a format with that format's default settings.
 */
public class ExportOptions implements IExportOptions
{
    private ReportExportFormat exportFormatType = ReportExportFormat.PDF;

    public ReportExportFormat getExportFormatType()
    {
        return exportFormatType;
    }

    public void setExportFormatType(ReportExportFormat exportFormatType)
    {
        this.exportFormatType = exportFormatType;
    }

    public Object getFormatOptions()
    {
        return null;
    }
}
