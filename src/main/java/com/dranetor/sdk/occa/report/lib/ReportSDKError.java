/*
 * Pairs each error object with its int code. The code is also public as an _-prefixed int, so it
 * can be compared directly with a caught exception's errorCode(). The constructor is private, so
 * the two constants are the only instances.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * The error a validation raises, given by its code. The only instances are the constants below.
 */
public final class ReportSDKError
{
    /**
     * Both codes are negative values within int range; compare them as int.
     */
    public static final int _invalidReportSectionName = -2147213296;
    public static final int _invalidCrossTabObject = -2147213259;

    public static final ReportSDKError invalidReportSectionName = new ReportSDKError(_invalidReportSectionName);
    public static final ReportSDKError invalidCrossTabObject = new ReportSDKError(_invalidCrossTabObject);

    private final int code;

    private ReportSDKError(int code)
    {
        this.code = code;
    }

    /**
     * The error code a ReportSDKException for this error carries.
     */
    public int value()
    {
        return code;
    }
}
