/*
 * Forwards current-value assignments for report parameters to the engine's parameter field
 * controller and lets its ReportSDKException propagate unchanged. The constructor is
 * package-private, and ReportClientDocument.open builds a fresh instance on each open.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ParameterFieldController 
{
	private com.dranetor.sdk.occa.report.application.ParameterFieldController controller;
	
	ParameterFieldController(com.dranetor.sdk.occa.report.application.ParameterFieldController controller)
	{
		this.controller = controller ;
	}

	/**
	 * Array form of the setter: the whole array goes to the engine in one call, targeted by the
	 * same group path and field name as the single-value overloads.
	 */
	public void setCurrentValues(
                                             String delimitedGroupPath,
                                             String parameterFieldName,
                                             Object[] currentValue)
    throws ReportSDKException
	{
		controller.setCurrentValues(delimitedGroupPath,parameterFieldName,currentValue);
	}



	/**
	 * Overload choice happens at compile time: an int argument such as 5 widens to double and
	 * lands here, while a boxed Integer or a String goes to the Object overload below.
	 */
	public void setCurrentValue(
                                            String delimitedGroupPath,
                                            String parameterFieldName,
                                            double currentValue)
    throws ReportSDKException
	{
		controller.setCurrentValue(delimitedGroupPath,parameterFieldName,currentValue);
	}



	public void setCurrentValue(
                                            String delimitedGroupPath,
                                            String parameterFieldName,
                                            Object currentValue)
    throws ReportSDKException
	{
		controller.setCurrentValue(delimitedGroupPath,parameterFieldName,currentValue);
	}

}
