package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.queryengine.collections.NamedCollection;

import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.ValueType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
     * Reads the records of the table: for each, the values of the table's fields in their order
     * (null where the database has none), as the fields' value types hold them. Opens the
     * connection where it is closed.
     *
     * @return Value[] elements, one for each record
     */
    public List readRecords(QueryTable table) throws QueryEngineException
    {
        open(READ_ONLY);
        String quote = getText("Quote Prefix", serverProperties);
        StringBuilder sql = new StringBuilder("SELECT ");
        List fields = new ArrayList();
        for (Iterator it = table.getFields().iterator(); it.hasNext();)
        {
            QueryField field = (QueryField) it.next();
            sql.append(fields.isEmpty() ? "" : ", ").append(quote).append(field.getName()).append(quote);
            fields.add(field);
        }
        int count = fields.size();
        sql.append(" FROM ").append(quote).append(table.getName()).append(quote);
        List records = new ArrayList();
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql.toString()))
        {
            while (rows.next())
            {
                Value[] record = new Value[count];
                for (int i = 0; i < count; ++i)
                {
                    record[i] = readValue(rows, i + 1, ((QueryField) fields.get(i)).getValueType());
                }
                records.add(record);
            }
        }
        catch (SQLException e)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "ReadFailed", table.getName(), e);
        }
        return records;
    }

    private static Value readValue(ResultSet rows, int column, ValueType type) throws SQLException
    {
        Value value;
        if (type == ValueType.CURRENCY)
        {
            value = CurrencyValue.fromDouble(rows.getDouble(column));
        }
        else if (type.isNumeric())
        {
            value = NumberValue.fromDouble(rows.getDouble(column));
        }
        else if (type == ValueType.BOOLEAN)
        {
            value = BooleanValue.fromBoolean(rows.getBoolean(column));
        }
        else if (type == ValueType.DATE)
        {
            java.sql.Date date = rows.getDate(column);
            // Day numbers count 1970-01-01 as day 2440587 (see DateValue).
            value = date == null ? null : DateValue.fromCRDate((int) (date.toLocalDate().toEpochDay() + 2440587));
        }
        else if (type == ValueType.TIME)
        {
            java.sql.Time time = rows.getTime(column);
            value = time == null ? null : TimeValue.fromCRTime(time.toLocalTime().toSecondOfDay());
        }
        else if (type == ValueType.DATE_TIME)
        {
            java.sql.Timestamp stamp = rows.getTimestamp(column);
            value = stamp == null ? null : DateTimeValue.fromDateAndTimeValues(
                DateValue.fromCRDate((int) (stamp.toLocalDateTime().toLocalDate().toEpochDay() + 2440587)),
                TimeValue.fromCRTime(stamp.toLocalDateTime().toLocalTime().toSecondOfDay()));
        }
        else if (type == ValueType.BLOB)
        {
            byte[] bytes = rows.getBytes(column);
            value = bytes == null ? null : BlobValue.fromBytes(bytes);
        }
        else
        {
            String text = rows.getString(column);
            value = text == null ? null : StringValue.fromString(text);
        }
        return rows.wasNull() ? null : value;
    }

    /**
     * The table of the given name as the database has it now, with a field for each of its
     * columns in their order; the connection opens where it is closed. The name is looked up as
     * given, then in the case the database stores unquoted names in.
     *
     * @throws QueryEngineException where the database cannot be reached or has no such table
     */
    public QueryTable readTable(String tableName) throws QueryEngineException
    {
        open(READ_ONLY);
        QueryTable table = new QueryTable(tableName);
        try
        {
            DatabaseMetaData metaData = connection.getMetaData();
            String[] names = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
            String escape = metaData.getSearchStringEscape();
            // The table of the connection's own schema, which the unqualified name reads, comes
            // first; then the first table of that name in any schema.
            String schema = connection.getSchema();
            for (int i = 0; i < 2 * names.length && !table.getFields().iterator().hasNext(); ++i)
            {
                String schemaPattern = i < names.length && schema != null ? escapePattern(schema, escape) : null;
                ResultSet columns = metaData.getColumns(null, schemaPattern, escapePattern(names[i % names.length], escape), null);
                try
                {
                    String firstSource = null;
                    while (columns.next())
                    {
                        String source = columns.getString("TABLE_CAT") + "." + columns.getString("TABLE_SCHEM") + "." + columns.getString("TABLE_NAME");
                        if (firstSource == null)
                        {
                            firstSource = source;
                        }
                        if (firstSource.equals(source))
                        {
                            table.addField(columns.getString("COLUMN_NAME"), toValueType(columns.getInt("DATA_TYPE")));
                        }
                    }
                }
                finally
                {
                    columns.close();
                }
            }
        }
        catch (SQLException e)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "ReadFailed", tableName, e);
        }
        if (!table.getFields().iterator().hasNext())
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "TableNotFound", tableName, null);
        }
        table.setConnection(this);
        return table;
    }

    private static String escapePattern(String name, String escape)
    {
        if (escape == null || escape.length() == 0)
        {
            return name;
        }
        return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
    }

    private static ValueType toValueType(int sqlType)
    {
        switch (sqlType)
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return ValueType.BOOLEAN;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return ValueType.NUMBER;
            case Types.DATE:
                return ValueType.DATE;
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return ValueType.TIME;
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return ValueType.DATE_TIME;
            case Types.CLOB:
            case Types.NCLOB:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
                return ValueType.TEXT;
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return ValueType.BLOB;
            default:
                return ValueType.STRING;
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
        return getText(name, properties);
    }

    private static String getText(String name, NamedCollection properties)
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
