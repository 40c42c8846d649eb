package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;

import java.util.Locale;

/**
 * Turns a failed server result into the SDK's exception.
 */
public final class r
{
    private r()
    {
    }

    /**
     * A missing result throws the null-result error; a failed one throws its code with the
     * server's message, or the SDK's own when the server gave none. A result that did not fail
     * returns.
     */
    public static void a(ResultInfo info, Locale locale) throws ReportSDKServerException
    {
        if (info == null)
        {
            ReportSDKServerException.throwReportSDKServerException(ReportSDKServerError._nullResultInfo,
                SDKResourceManager.getString("Error_NullResultInfo", locale));
        }
        int code = info.getResultCode();
        if (!ResultCode.FAILED(code))
        {
            return;
        }
        String message = info.getErrorMsg();
        if (message == null || message.length() == 0)
        {
            message = SDKResourceManager.getString("Error_Failed", locale);
        }
        ReportSDKServerException.throwReportSDKServerException(code, message);
    }
}
