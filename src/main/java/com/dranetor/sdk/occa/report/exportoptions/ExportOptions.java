package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Export options built by the caller: a format and, optionally, that format's settings.
 */
public class ExportOptions implements IExportOptions
{
    private ReportExportFormat exportFormatType = ReportExportFormat.PDF;
    private Object formatOptions = null;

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
        return formatOptions;
    }

    public void setFormatOptions(Object formatOptions)
    {
        this.formatOptions = formatOptions;
    }
}
