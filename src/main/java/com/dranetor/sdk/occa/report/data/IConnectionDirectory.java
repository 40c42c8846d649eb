/*
 * Gives the directory's remote ID and its root items.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The connection directory of the server: its root items.
 */
public interface IConnectionDirectory
{
    String getRemoteID();
    DirectoryItems getRoots();
}
