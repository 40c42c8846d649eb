/*
 * Names the two states that ValueFormatter.getState reports for a connection.
 */
package com.dranetor.reports.queryengine;

/**
 * Whether a query engine connection is open to its database or closed.
 */
public enum ConnectionState
{
    OPEN,
    CLOSED
}
