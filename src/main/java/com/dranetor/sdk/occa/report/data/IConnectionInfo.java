/*
 * Describes a database connection by its kind, an attribute bag, and a user name and password.
 * isMatch compares two such descriptions.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * How to connect to a database: its kind, its attributes and the logon.
 */
public interface IConnectionInfo
{
    PropertyBag getAttributes();
    ConnectionInfoKind getKind();
    void setKind(ConnectionInfoKind kind);
    String getUserName();
    void setUserName(String userName);
    String getPassword();
    void setPassword(String password);
    /**
     * True when the other info is of the same kind and names the same database. A strict match
     * compares every attribute; otherwise only the server, database and driver, ignoring case.
     * The logon is never compared.
     */
    boolean isMatch(IConnectionInfo other, boolean strict);
}
