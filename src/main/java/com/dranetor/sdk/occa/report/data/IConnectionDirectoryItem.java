/*
 * Links a directory item to the database connection it stands for.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A directory item standing for a database connection.
 */
public interface IConnectionDirectoryItem extends IDirectoryItem
{
    IConnection getConnection();
    void setConnection(IConnection connection);
}
