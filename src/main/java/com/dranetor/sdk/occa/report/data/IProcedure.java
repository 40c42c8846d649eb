/*
 * A table backed by a procedure, whose parameters form a field list that can be replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A stored procedure used as a table; its parameters are fields.
 */
public interface IProcedure extends ITable
{
    Fields getParameters();
    void setParameters(Fields parameters);
}
