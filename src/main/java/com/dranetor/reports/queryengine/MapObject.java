/*
 * Creates connections and properties, and keeps every connection it creates in a list, in creation
 * order. findConnection scans that list to offer a connection to share: a match needs the same
 * scope and, through ValueFormatter.matches, the same server type and the same logon values other
 * than passwords.
 */
package com.dranetor.reports.queryengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The owner of the query engine's connections: it makes them and their properties, and finds a
 * connection to the same database that another one may share. Connections are shared only inside
 * the scope they were made in.
 */
public class MapObject
{
    private final List connections = new ArrayList();

    /**
     * Makes a closed connection of the given server type and name in the scope.
     */
    public ValueFormatter createConnection(String serverType, String connectionName, Object scope)
    {
        ValueFormatter connection = new ValueFormatter(this, serverType, connectionName, scope);
        // Nothing in this class removes a connection, so from now on it stays a candidate for
        // findConnection.
        connections.add(connection);
        return connection;
    }

    /**
     * A property with no name, flags or value yet, for the caller to fill in and add to a
     * connection's properties.
     */
    public ConnectionProperty createProperty()
    {
        return new ConnectionProperty();
    }

    /**
     * Another connection of the scope that reaches the same database as the given one (see
     * ValueFormatter.matches): an open one where there is one; else, unless openOnly is set, the
     * first closed one; else null.
     */
    public ValueFormatter findConnection(ValueFormatter connection, Object scope, boolean openOnly) throws QueryEngineException
    {
        ValueFormatter closedMatch = null;
        for (Iterator it = connections.iterator(); it.hasNext();)
        {
            ValueFormatter candidate = (ValueFormatter) it.next();
            // Skips the connection itself, those of another scope (Objects.equals lets a null
            // scope match a null scope) and those that reach another database.
            if (candidate == connection || !Objects.equals(candidate.getScope(), scope) || !candidate.matches(connection))
            {
                continue;
            }
            if (candidate.getState() == ConnectionState.OPEN)
            {
                // An open match wins at once, even where a closed one came earlier in the list.
                return candidate;
            }
            if (closedMatch == null && !openOnly)
            {
                closedMatch = candidate;
            }
        }
        return closedMatch;
    }
}
