/*
 * Lets the SDK turn repository objects into URIs without depending on the repository's own types.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Locale;

/**
 * Resolves objects of an enterprise repository (folders, reports) to the URI a report
 * application server opens them by; handed in by the program that hosts the SDK.
 */
public interface IEnterprisePlugin
{
    /**
     * The object arrives as a plain Object, so an implementation has to check its type itself; the
     * locale comes with every call, and failures surface as ReportSDKException.
     */
    String getObjectURI(Object object, Locale locale) throws ReportSDKException;

    /**
     * The id of the business view the object stands for, or null when it stands for none.
     */
    String getBusinessViewCuid(Object object, Locale locale) throws ReportSDKException;
}
