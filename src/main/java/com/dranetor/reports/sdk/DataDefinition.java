/*
 * Adapts the engine's data definition to this package's IDataDefinition by passing parameter-field
 * requests straight through to the wrapped object.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.data.Fields;

class DataDefinition implements IDataDefinition 
{
	com.dranetor.sdk.occa.report.data.IDataDefinition dataDefinition;
	DataDefinition(com.dranetor.sdk.occa.report.data.IDataDefinition dataDefinition)
	{
		this.dataDefinition = dataDefinition;
	}
	
	public Fields getParameterFields()
	{
		return dataDefinition.getParameterFields();
	}
}
