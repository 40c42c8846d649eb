/*
 * Holds a report's tables and the links and joins between them, each of which can be replaced as a
 * whole.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The tables of a report and the links and joins between them.
 */
public interface IDatabase
{
    Tables getTables();
    void setTables(Tables tables);
    TableLinks getTableLinks();
    void setTableLinks(TableLinks tableLinks);
    TableJoins getTableJoins();
    void setTableJoins(TableJoins tableJoins);
}
