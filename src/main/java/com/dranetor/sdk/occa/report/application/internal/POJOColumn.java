/*
 * Per-column metadata getters, read by POJOResultSetMetaData to answer JDBC column queries.
 */
package com.dranetor.sdk.occa.report.application.internal;

public interface POJOColumn {

	String getName();

	boolean isCurrency();
	
	Class getType();
	
	int getDisplaySize();
	
	String getLabel();
	
	int getPrecision();
	
	int getScale();
	
	int getSqlType();
}
