/*
 * Gives a table's name and alias, the connection info used to reach it, and its data fields.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A table of a database, known in the report by its alias.
 */
public interface ITable
{
    String getName();
    void setName(String name);
    String getAlias();
    void setAlias(String alias);
    IConnectionInfo getConnectionInfo();
    void setConnectionInfo(IConnectionInfo connectionInfo);
    Fields getDataFields();
}
