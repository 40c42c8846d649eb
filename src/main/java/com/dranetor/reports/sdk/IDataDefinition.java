/*
 * Declares the parameter-field lookup that DataDefinition implements by delegation.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.data.Fields;

public interface IDataDefinition 
{
	public Fields getParameterFields();
}
