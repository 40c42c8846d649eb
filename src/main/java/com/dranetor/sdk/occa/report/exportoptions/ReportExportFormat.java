/*
 * Type-safe format constants, each wrapping an int code. The same codes are also public as
 * _-prefixed ints, so callers can switch on value(). The constructor is private, so the six static
 * instances are the only ones and can be compared with ==.
 */
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * The format a report is exported to; the server is sent its number.
 */
public final class ReportExportFormat
{
    public static final int _PDF = 0;
    public static final int _RTF = 1;
    public static final int _MSWord = 2;
    public static final int _MSExcel = 3;
    public static final int _text = 4;
    public static final int _characterSeparatedValues = 5;

    public static final ReportExportFormat PDF = new ReportExportFormat(_PDF);
    public static final ReportExportFormat RTF = new ReportExportFormat(_RTF);
    public static final ReportExportFormat MSWord = new ReportExportFormat(_MSWord);
    public static final ReportExportFormat MSExcel = new ReportExportFormat(_MSExcel);
    public static final ReportExportFormat text = new ReportExportFormat(_text);
    public static final ReportExportFormat characterSeparatedValues = new ReportExportFormat(_characterSeparatedValues);

    private final int value;

    private ReportExportFormat(int value)
    {
        this.value = value;
    }

    /**
     * Returns the wrapped code, matching the _-prefixed constant; for example, MSExcel.value()
     * equals _MSExcel, which is 3.
     */
    public int value()
    {
        return value;
    }
}
