/*
 * A type-safe set of connection kinds: each kind is a single shared instance with an int value,
 * and converts to and from the names used in XML.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The kind of a connection: the attributes that name its server depend on it.
 */
public final class ConnectionInfoKind
{
    /**
     * The int codes are not consecutive; value() returns them and toString switches on them.
     */
    public static final int _unknown = 0;
    public static final int _SQL = 1;
    public static final int _CRQE = 5;
    public static final int _OLAP = 6;

    public static final ConnectionInfoKind unknown = new ConnectionInfoKind(_unknown);
    public static final ConnectionInfoKind SQL = new ConnectionInfoKind(_SQL);
    public static final ConnectionInfoKind CRQE = new ConnectionInfoKind(_CRQE);
    public static final ConnectionInfoKind OLAP = new ConnectionInfoKind(_OLAP);

    private final int value;

    /**
     * The constructor is private, so the four constants are the only instances and == compares
     * kinds.
     */
    private ConnectionInfoKind(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final ConnectionInfoKind from_string(String value)
    {
        // A null value throws NullPointerException at the first comparison.
        if (value.equals("unknown"))
            return unknown;
        if (value.equals("SQL"))
            return SQL;
        if (value.equals("CRQE"))
            return CRQE;
        if (value.equals("OLAP"))
            return OLAP;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _unknown:
                return "unknown";
            case _SQL:
                return "SQL";
            case _CRQE:
                return "CRQE";
            case _OLAP:
                return "OLAP";
            default:
                // Not reached by the four constants, since each has its own case.
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
