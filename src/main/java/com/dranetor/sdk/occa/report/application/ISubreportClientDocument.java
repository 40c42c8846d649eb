package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This interface specifies the interface for the master Client Document controller which is acting as the root object
 * for accessing a Subreport.
 * 
 */
public interface ISubreportClientDocument extends IReportClientDocument
{

    /**
     * Returns the name of the subreport object.
     * @return the name of the subreport object.
     */
    String getName();


    /**
     * Gets the EnableOnDemand
     */
    boolean getEnableOnDemand() throws ReportSDKException;

    /**
     * Sets the EnableOnDemand property for a subreport object
     * @param b
     *            true, build subreport on demand
     */
    void setEnableOnDemand(boolean b) throws ReportSDKException;

}
