package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.queryengine.collections.NamedCollection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A connection of the query engine to a database, made by its owner (MapObject). Its logon
 * properties say where and as whom to connect: opening passes the "JDBC Connection String", the
 * user and the password to java.sql.DriverManager. The server properties (the quote character of
 * identifiers) are read from the database when the connection opens and are there only while it
 * is open. The links between the tables read through the connection are kept with it.
 */
public class ValueFormatter
{
    private static final Logger log = Logger.getLogger("com.dranetor.reports.queryengine.ValueFormatter");

    /** Option of open: the database is only read through the connection. */
    public static final int READ_ONLY = 1;

    private static final String CONNECTION_STRING = "JDBC Connection String";
    private static final String[] USER_KEYS = { "User ID", "UserId", "UID", "User", "UserName" };
    private static final String PASSWORD = "Password";

    private final MapObject owner;
    private final String serverType;
    private final String connectionName;
    private final Object scope;
    private final NamedCollection properties = new NamedCollection(false);
    private final LinkContainer tableLinks = new LinkContainer();
    private NamedCollection serverProperties = new NamedCollection(false);
    private Connection connection;

    ValueFormatter(MapObject owner, String serverType, String connectionName, Object scope)
    {
        this.owner = owner;
        this.serverType = serverType;
        this.connectionName = connectionName;
        this.scope = scope;
    }

    public MapObject getOwner()
    {
        return owner;
    }

    public String getServerType()
    {
        return serverType;
    }

    public String getConnectionName()
    {
        return connectionName;
    }

    Object getScope()
    {
        return scope;
    }

    /**
     * The logon properties (ConnectionProperty elements), found by name ignoring case.
     */
    public NamedCollection getProperties() throws QueryEngineException
    {
        return properties;
    }

    /**
     * The properties the database reports about itself ("Quote Prefix").
     *
     * @throws QueryEngineException where the connection is not open
     */
    public NamedCollection getServerProperties() throws QueryEngineException
    {
        if (connection == null)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "ConnectionNotOpen", connectionName, null);
        }
        return serverProperties;
    }

    public LinkContainer getTableLinks() throws QueryEngineException
    {
        return tableLinks;
    }

    /**
     * Open while the database connection is made and not closed, by this side or the database's.
     */
    public ConnectionState getState() throws QueryEngineException
    {
        if (connection == null)
        {
            return ConnectionState.CLOSED;
        }
        try
        {
            return connection.isClosed() ? ConnectionState.CLOSED : ConnectionState.OPEN;
        }
        catch (SQLException e)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "StateUnreadable", connectionName, e);
        }
    }

    /**
     * Connects to the database the connection string names, as the first user property that has a
     * value ("User ID", "UserId", "UID", "User", "UserName") with the "Password". Does nothing
     * where the connection is open.
     *
     * @param options READ_ONLY or 0
     */
    public void open(int options) throws QueryEngineException
    {
        if (getState() == ConnectionState.OPEN)
        {
            return;
        }
        String url = getText(CONNECTION_STRING);
        if (url.length() == 0)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "NoConnectionString", connectionName, null);
        }
        Properties info = new Properties();
        String user = "";
        for (int i = 0; i < USER_KEYS.length && user.length() == 0; ++i)
        {
            user = getText(USER_KEYS[i]);
        }
        if (user.length() > 0)
        {
            info.setProperty("user", user);
        }
        String password = getText(PASSWORD);
        if (password.length() > 0)
        {
            info.setProperty("password", password);
        }
        try
        {
            connection = DriverManager.getConnection(url, info);
            if ((options & READ_ONLY) != 0)
            {
                connection.setReadOnly(true);
            }
            // JDBC gives a space where the database does not quote identifiers.
            String quote = connection.getMetaData().getIdentifierQuoteString();
            ConnectionProperty quotePrefix = owner.createProperty();
            quotePrefix.setName("Quote Prefix");
            quotePrefix.setValue(StringValue.fromString(quote == null ? "" : quote.trim()));
            quotePrefix.setFlags(ConnectionProperty.READ_ONLY);
            serverProperties = new NamedCollection(false);
            serverProperties.add(quotePrefix);
        }
        catch (SQLException e)
        {
            closeQuietly();
            throw new QueryEngineException(QueryEngineResources.getFactory(), "OpenFailed", connectionName, e);
        }
    }

    /**
     * Closes the database connection; does nothing where it is closed.
     */
    public void close() throws QueryEngineException
    {
        if (connection == null)
        {
            return;
        }
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "CloseFailed", connectionName, e);
        }
        finally
        {
            connection = null;
            serverProperties = new NamedCollection(false);
        }
    }

    /**
     * Whether the other connection reaches the same database in the same way: the same server type
     * and the same values of the logon properties, passwords left out.
     */
    boolean matches(ValueFormatter other)
    {
        return serverType.equals(other.serverType) && coveredBy(other) && other.coveredBy(this);
    }

    private boolean coveredBy(ValueFormatter other)
    {
        for (Iterator it = properties.iterator(); it.hasNext();)
        {
            ConnectionProperty property = (ConnectionProperty) it.next();
            if ((property.getFlags() & ConnectionProperty.PASSWORD) != 0)
            {
                continue;
            }
            ConnectionProperty otherProperty = (ConnectionProperty) other.properties.findByName(property.getName());
            if (otherProperty == null || !property.hasSameValue(otherProperty))
            {
                return false;
            }
        }
        return true;
    }

    private String getText(String name)
    {
        ConnectionProperty property = (ConnectionProperty) properties.findByName(name);
        Value value = property == null ? null : property.getValue();
        return value == null ? "" : value.toString();
    }

    private void closeQuietly()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (SQLException e)
            {
                log.warn("Failed to close the connection " + connectionName + " after a failed open.", e);
            }
            connection = null;
        }
    }

    public String toString()
    {
        return connectionName + " (" + serverType + ")";
    }
}
