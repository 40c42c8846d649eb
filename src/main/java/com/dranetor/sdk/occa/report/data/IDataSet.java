/*
 * Pairs a set of tables with the rowsets holding their records; both can be replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Tables together with their records, handed to the server as a data source.
 */
public interface IDataSet
{
    Tables getTables();
    void setTables(Tables tables);
    Rowsets getRowsets();
    void setRowsets(Rowsets rowsets);
}
