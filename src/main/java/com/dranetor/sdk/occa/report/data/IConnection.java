/*
 * Exposes a connection's tables and whether they have been fetched.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A database connection of the connection directory and its tables.
 */
public interface IConnection
{
    boolean getTablesFetched();
    Tables getTables();
}
