/*
 * Wraps a query-engine connection (a ValueFormatter) together with its DataInterface and provides
 * open and close handling plus typed access to the connection's named properties. Opening first
 * asks the connection's owner for an equal connection in the DataInterface connection scope, and
 * adopts it if it is already open, so queryConnection can be swapped during tryOpen and
 * openConnection. The property setters share one pattern: find the property by name in
 * getProperties(), or create it through the owner and add it, then set its type, flags and value.
 * Logon details are read back by trying ordered key lists and taking the first non-empty value.
 * The public logon setters call ensureServerType first, so the server type is recorded before any
 * other logon property.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.QueryEngineResources;
import com.dranetor.reports.queryengine.ConnectionState;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.ConnectionProperty;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class represents a database connection.
 */
public class DatabaseConnection {

    /**
     * The engine connection that all state and property calls go through; tryOpen and
     * openConnection may replace it with an already open equal connection found in the owner.
     */
    private ValueFormatter queryConnection = null;
    private DataInterface dataInterface = null;

    private static final Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.datainterface");

    /**
     * The key lists are searched in array order, and the first key with a non-empty string value
     * wins, so earlier entries take priority; getExtraLogonInfo compares property names against
     * all five lists, ignoring case.
     */
    private static final String[] jdbcConnectionStringKeys = new String[] { "JDBC CONNECTION STRING" };

    /**
     * "Database Name" is in both this list and databaseKeys, so when it is the only key set,
     * getConnectionInfo returns its value as both the server and the database name.
     */
    private static final String[] serverKeys = new String[] { "Connection Name", "Dictionary Location", "PreQEServerName", "DSN",
            "FILEDSN", "Data Source", "Server", "Database Name" };

    private static final String[] databaseKeys = new String[] { "PreQEDatabaseName", "DBQ", "Database", "Location", "DB",
            "Initial Catalog", "Database Name" };

    private static final String[] userKeys = new String[] { "UserId", "User Id", "UID", "User", "UserName" };

    private static final String[] passwordKeys = new String[] { "Password" };

    /**
     * The one-argument form leaves queryConnection null; openConnection and clearPasswordLogonInfo
     * check for that by assertion.
     */
    public DatabaseConnection(DataInterface adataInterface, ValueFormatter aqeConnection) {
        this.dataInterface = adataInterface;
        this.queryConnection = aqeConnection;
    }

    public DatabaseConnection(DataInterface adataInterface) {
        this(adataInterface, null);
    }

    /**
     * Shares the other instance's DataInterface and engine connection rather than duplicating
     * them, so both wrap the same ValueFormatter and compare equal.
     */
    public DatabaseConnection(DatabaseConnection adbCon) {
        this(adbCon.dataInterface, adbCon.queryConnection);
    }

    void copyFrom(DatabaseConnection adbCon) {

        dataInterface = adbCon.dataInterface;
        queryConnection = adbCon.queryConnection;
    }

    /**
     * Equality is the identity of the wrapped engine connection, so two wrappers over one
     * ValueFormatter are equal whatever their DataInterface; hashCode matches this by hashing that
     * same object.
     */
    public boolean equals(Object aobj) {
        if ((aobj == null) || (getClass() != aobj.getClass())) {
            return false;
        }
        DatabaseConnection dbCon = (DatabaseConnection) aobj;
        return queryConnection == dbCon.queryConnection;
    }

    public int hashCode() {
        return queryConnection.hashCode();
    }

    public String getConnectionString() throws QueryEngineException {
        return queryConnection.getServerType();
    }

    /**
     * A failed state lookup is logged and read as not open, and isClosed reads the same failure as
     * closed, so both treat an unknown state as closed.
     */
    boolean isOpen() {
        try {
            return queryConnection.getState() == ConnectionState.OPEN;
        } catch (QueryEngineException e) {
            log.log(Level.WARN, "Exception in DatabaseConnection.isOpen().", e);
            return false;
        }
    }

    boolean isClosed() {
        try {
            return queryConnection.getState() == ConnectionState.CLOSED;
        } catch (QueryEngineException e) {
            log.log(Level.WARN, "Exception in DatabaseConnection.isClosed().", e);
            return true;
        }
    }

    /**
     * Open failures are rethrown here. The result is true only when this call opened the
     * connection itself and openConnection reported that further setup is needed.
     */
    boolean open(OpenMode q, boolean tryShared) throws DatabaseConnectionException, QueryEngineException {
        return tryOpen(q, tryShared, false);
    }

    /**
     * Returns false without opening when the connection is already open, when an equal connection
     * in the owner is already open (that one is adopted), when the mode is NONE, or when the open
     * fails in a mode other than REPORT_ERRORS.
     */
    boolean tryOpen(OpenMode q, boolean tryShared, boolean failSilently) throws DatabaseConnectionException, QueryEngineException {
        int opts = 0;
        if (isOpen()) {
            return false;
        }
        MapObject iqs = queryConnection.getOwner();
        MapObject iqesp = null;
        // Looks for an equal connection in the configured scope before opening, so an existing
        // open one is reused instead of opening a second.
        ValueFormatter existingConnection = iqs.findConnection(queryConnection, DataInterface.getConnectionScope(), false);
        if ((existingConnection == null) || (existingConnection.getState() != ConnectionState.OPEN)) {
            if (q != OpenMode.NONE) {
                try {
                    return openConnection(opts);
                } catch (DatabaseConnectionException efe) {
                    // Only REPORT_ERRORS propagates the failure; other modes swallow it and go on
                    // to return false.
                    if (q == OpenMode.REPORT_ERRORS) {
                        log.debug(efe);
                        throw efe;
                    }
                }
            }
            Assertions.check(false);
            return false;
        } else {
            queryConnection = existingConnection;
            return false;
        }
    }

    /**
     * Opens the engine connection with the given option bits and wraps engine errors in
     * DatabaseConnectionException. It then checks the owner again: if an equal connection in scope
     * is already open, that one is adopted and false is returned, meaning no further
     * initialization; otherwise true is returned.
     */
    boolean openConnection(int connOpts) throws DatabaseConnectionException, QueryEngineException {
        Assertions.check(queryConnection != null);
        try {
            queryConnection.open(connOpts);
            if (log.isInfoEnabled()) {
                log.info("Connection opened (" + queryConnection.toString() + ").");
            }
        } catch (QueryEngineException qee) {
            log.log(Level.DEBUG, "Failed to open connection (" + queryConnection.toString() + ").", qee);
            throw new DatabaseConnectionException(qee);
        }
        MapObject iqs = null;
        MapObject iqesp = null;
        iqs = queryConnection.getOwner();
        ValueFormatter existingConnection = iqs.findConnection(queryConnection, DataInterface.getConnectionScope(), false);
        boolean moreInitRequired = true;
        if (existingConnection != null) {
            if (existingConnection.getState() == ConnectionState.OPEN) {
                queryConnection = existingConnection;
                moreInitRequired = false;
            } else {
                // An equal entry that is not open is expected to resolve back to this very
                // connection, and the assertions check that.
                ValueFormatter placeHolderConnection = iqs.findConnection(existingConnection, DataInterface.getConnectionScope(), false);
                Assertions.check(placeHolderConnection != null);
                Assertions.check(queryConnection == placeHolderConnection);
            }
        }
        return moreInitRequired;
    }

    /**
     * Closes without clearing cached passwords; closeConnection(true) also drops them.
     */
    void close() throws DatabaseConnectionException {
        closeConnection(false);
    }

    /**
     * A failed close is logged and rethrown before the passwords are cleared, so
     * clearCachedPasswords has no effect when the close fails.
     */
    void closeConnection(boolean clearCachedPasswords) throws DatabaseConnectionException {
        try {
            queryConnection.close();
        } catch (QueryEngineException qee) {
            log.log(Level.ERROR, "Failed to close connection (" + queryConnection.toString() + ").", qee);
            throw new DatabaseConnectionException(qee);
        }

        if (clearCachedPasswords) {
            clearPasswordLogonInfo();
        }
        if (log.isInfoEnabled()) {
            log.info("Connection closed (" + queryConnection.toString() + ").");
        }
    }

    /**
     * Returns "" when the "Quote Prefix" server property is missing or has no value, and also when
     * its value is not a StringValue or when the lookup throws. The lookup error is logged.
     */
    String getQuoteCharacter() {

        try {
            ConnectionProperty prop = (ConnectionProperty) queryConnection.getServerProperties().findByName("Quote Prefix");
            if (prop == null) {
                return "";
            }
            com.dranetor.reports.common.value.Value propValue = prop.getValue();
            if (propValue == null) {
                return "";
            }
            if (propValue instanceof StringValue) {
                return ((StringValue) propValue).getString();
            }

        } catch (QueryEngineException e) {
            log.log(Level.WARN, "Exception in DatabaseConnection.getQuoteCharFromServer().", e);
        }
        return "";
    }

    /**
     * Does nothing if the connection is already open. Otherwise it opens with errors reported and,
     * when closeAfterwards is set, closes again only if this call opened its own connection,
     * leaving an adopted one open.
     */
    void connect(boolean closeAfterwards) throws DatabaseConnectionException, QueryEngineException {
        if (isOpen()) {
            return;
        }
        boolean openedOwn = open(OpenMode.REPORT_ERRORS, false);
        if (closeAfterwards && openedOwn) {
            close();
        }
    }

    /**
     * Clears the value of each property that has flag bit 8 set (the bit setStringProperty sets
     * for passwords) and bit 1 clear. A failure on one property is logged and the loop moves on,
     * while a failure getting the list ends the method.
     */
    void clearPasswordLogonInfo() {
        try {
            Assertions.check(queryConnection != null);

            for (Iterator i = queryConnection.getProperties().iterator(); i.hasNext();) {
                ConnectionProperty prop = (ConnectionProperty) i.next();
                int propFlags = prop.getFlags();
                if (((propFlags & 8) != 0) && ((propFlags & 1) == 0)) {
                    try {
                        prop.setValue(null);
                    } catch (QueryEngineException e) {
                        log.log(Level.WARN, "Exception in DatabaseConnection.clearPasswordLogonInfo().", e);
                    }
                }
            }
        } catch (QueryEngineException e) {
            log.log(Level.WARN, "Exception in DatabaseConnection.clearPasswordLogonInfo().", e);
        }
    }

    /**
     * Builds a new collection of the connection's properties that are neither flagged with bit 8
     * nor named, ignoring case, in any of the server, database, user, JDBC connection string or
     * password key lists. For example, a property named "uid" is dropped as a user key, while one
     * named "Trusted_Connection" is kept.
     */
    public com.dranetor.reports.queryengine.collections.NamedCollection getExtraLogonInfo() throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection extraPropsInfo = new com.dranetor.reports.queryengine.collections.NamedCollection(false);
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();

        for (Iterator i = allProps.iterator(); i.hasNext();) {
            ConnectionProperty prop = (ConnectionProperty) i.next();
            if ((prop.getFlags() & 8) != 0) {
                continue;
            }
            String propName = prop.getName();
            int j;
            // Each search loop leaves j below the array length only on a match, so j < length
            // means the name is a known key and the property is skipped.
            for (j = 0; j < databaseKeys.length; ++j) {
                if (propName.equalsIgnoreCase(databaseKeys[j])) {
                    break;
                }
            }
            if (j < databaseKeys.length) {
                continue;

            }
            for (j = 0; j < serverKeys.length; ++j) {
                if (propName.equalsIgnoreCase(serverKeys[j])) {
                    break;
                }
            }
            if (j < serverKeys.length) {
                continue;

            }
            for (j = 0; j < userKeys.length; ++j) {
                if (propName.equalsIgnoreCase(userKeys[j])) {
                    break;
                }
            }
            if (j < userKeys.length) {
                continue;

            }
            for (j = 0; j < jdbcConnectionStringKeys.length; ++j) {
                if (propName.equalsIgnoreCase(jdbcConnectionStringKeys[j])) {
                    break;
                }
            }
            if (j < jdbcConnectionStringKeys.length) {
                continue;

            }
            for (j = 0; j < passwordKeys.length; ++j) {
                if (propName.equalsIgnoreCase(passwordKeys[j])) {
                    break;
                }
            }
            if (j < passwordKeys.length) {
                continue;

            }
            extraPropsInfo.add(prop);
        }
        return extraPropsInfo;
    }

    /**
     * A missing property and a non-string value both give an empty string, which ensureServerType,
     * getUserName and getConnectionInfo treat as not set.
     */
    String getStringProperty(String propName) throws QueryEngineException {
        com.dranetor.reports.common.value.Value propValue = getPropertyValue(propName);
        return propValue instanceof StringValue ? ((StringValue) propValue).getString() : new String();
    }

    /**
     * Creates the property through the owner when it is absent. Flags are overwritten, not
     * combined: a password gets exactly 8 and anything else gets 0, so resetting a key with
     * isPassword false drops an earlier password flag.
     */
    void setStringProperty(String key, String value, boolean isPassword) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        if (prop == null) {
            prop = queryConnection.getOwner().createProperty();
            prop.setName(key);
            allProps.add(prop);
        }
        prop.setValueType(com.dranetor.reports.common.value.ValueType.STRING);
        prop.setFlags(isPassword ? 8 : 0);
        prop.setValue(StringValue.fromString(value));
    }

    /**
     * Stores an arbitrary object through setObjectValue and resets the flags to 0.
     */
    void setObjectProperty(String key, Object value) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        if (prop == null) {
            prop = queryConnection.getOwner().createProperty();
            prop.setName(key);
            allProps.add(prop);
        }

        prop.setValueType(com.dranetor.reports.common.value.ValueType.OBJECT);
        prop.setFlags(0);
        prop.setObjectValue(value);
    }

    void setBooleanProperty(String key, BooleanValue value) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        if (prop == null) {
            prop = queryConnection.getOwner().createProperty();
            prop.setName(key);
            allProps.add(prop);
        }
        prop.setValueType(com.dranetor.reports.common.value.ValueType.BOOLEAN);
        prop.setFlags(0);
        prop.setValue(value);
    }

    /**
     * Returns 0 when the value is not numeric; the key must name an existing property, since its
     * value is read without a null check.
     */
    long getLongProperty(String key) throws QueryEngineException {
        long returnValue = 0L;
        ConnectionProperty prop = (ConnectionProperty) queryConnection.getProperties().findByName(key);
        com.dranetor.reports.common.value.Value propValue = prop.getValue();
        if (propValue instanceof NumericValue) {
            returnValue = ((NumericValue) propValue).getLong();
        }
        return returnValue;
    }

    /**
     * Returns null when no property has this name.
     */
    com.dranetor.reports.common.value.Value getPropertyValue(String key) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        return prop != null ? prop.getValue() : null;
    }

    Object getPropertyObject(String key) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        return prop != null ? prop.getObjectValue() : null;
    }

    /**
     * Unlike the typed setters, this one leaves the flags untouched and derives the value type
     * from the value's class: numeric, string or boolean. The value is stored before the type is
     * chosen, so any other class throws InvalidPropertyType with the property already created and
     * holding that value.
     */
    public void setProperty(String key, com.dranetor.reports.common.value.Value value) throws QueryEngineException {

        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        if (prop == null) {
            prop = queryConnection.getOwner().createProperty();
            prop.setName(key);
            allProps.add(prop);
        }

        prop.setValue(value);
        if (value instanceof NumericValue) {
            prop.setValueType(com.dranetor.reports.common.value.ValueType.NUMBER);
        } else if (value instanceof StringValue) {
            prop.setValueType(com.dranetor.reports.common.value.ValueType.STRING);
        } else if (value instanceof BooleanValue) {
            prop.setValueType(com.dranetor.reports.common.value.ValueType.BOOLEAN);
        } else {
            Assertions.check(false);
            throw new QueryEngineException(QueryEngineResources.getFactory(), "InvalidPropertyType");
        }
    }

    /**
     * Sets the NUMBER type and a value built from the long, and keeps the existing flags.
     */
    void setLongProperty(String key, long value) throws QueryEngineException {
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        ConnectionProperty prop = (ConnectionProperty) allProps.findByName(key);
        if (prop == null) {
            prop = queryConnection.getOwner().createProperty();
            prop.setName(key);
            allProps.add(prop);
        }

        prop.setValueType(com.dranetor.reports.common.value.ValueType.NUMBER);
        prop.setValue(NumberValue.fromLong(value));
    }

    /**
     * Writes the server type under PreQEServerType only when that property is missing or empty, so
     * a value already stored is kept.
     */
    void ensureServerType() throws QueryEngineException {

        String serverType = getStringProperty("PreQEServerType");

        if (serverType.length() == 0) {

            serverType = queryConnection.getServerType();
            setStringProperty("PreQEServerType", serverType, false);
        }
    }

    public void setServerName(String serverName) throws QueryEngineException {
        ensureServerType();
        setStringProperty("PreQEServerName", serverName, false);
    }

    public void setDatabaseName(String databaseName) throws QueryEngineException {
        ensureServerType();

        setStringProperty("Database", databaseName, false);
    }

    public void setUserId(String userId) throws QueryEngineException {
        ensureServerType();

        setStringProperty("User ID", userId, false);
    }

    public void setPassword(String password) throws QueryEngineException {
        ensureServerType();
        setStringProperty("Password", password, true);

    }

    void setJdbcConnectionString(String jdbcConnectionString) throws QueryEngineException {
        ensureServerType();
        setStringProperty("JDBC Connection String", jdbcConnectionString, false);
    }

    void setLogonInfo(String serverName, String databaseName, String userId, String password, boolean forcePassword) throws QueryEngineException {

        ensureServerType();
        com.dranetor.reports.queryengine.collections.NamedCollection allProps = queryConnection.getProperties();
        // The server name is written when it is non-empty or when the property already exists, so
        // an empty or null value overwrites an existing one but never creates a new property; the
        // user id follows the same rule.
        if (((serverName != null) && (serverName.length() > 0)) || (allProps.findByName("PreQEServerName") != null)) {
            setStringProperty("PreQEServerName", serverName, false);
        }
        // The existing Database value is cast to StringValue. The database is written only when
        // the new name is non-empty and differs; for example, current "sales" with new "sales"
        // leaves the property untouched.
        ConnectionProperty propDatabase = (ConnectionProperty) allProps.findByName("Database");
        String currentDatabase = "";
        if (propDatabase != null) {
            currentDatabase = ((StringValue) propDatabase.getValue()).getString();
        }
        if ((databaseName != null) && (databaseName.length() > 0) && (currentDatabase.compareTo(databaseName) != 0)) {
            setStringProperty("Database", databaseName, false);
        }
        if (((userId != null) && (userId.length() > 0)) || (allProps.findByName("User ID") != null)) {
            setStringProperty("User ID", userId, false);
        }
        // The password is written when it is non-empty or when forcePassword is set, which allows
        // setting it to empty or null.
        if ((forcePassword) || ((password != null) && (password.length() > 0))) {
            setStringProperty("Password", password, true);
        }

    }

    /**
     * The empty-bodied loop does its work in the update clause: it reads the next key until a
     * non-empty value appears or the keys run out. With the single key it reads once and appends
     * that value, which may be empty.
     */
    void appendJdbcConnectionString(StringBuffer sb) throws QueryEngineException {

        String jdbcConnectionString = "";
        for (int i = 0; (i < jdbcConnectionStringKeys.length) && (jdbcConnectionString.length() == 0); jdbcConnectionString = getStringProperty(jdbcConnectionStringKeys[i++])) {

        }
        sb.append(jdbcConnectionString);
    }

    /**
     * Empties all four buffers first, then fills the server and the database from the first key in
     * their lists whose value is non-empty. When no server key gives a value, the database name is
     * reused as the server name; for example, only DBQ = "sales" gives server "sales" and database
     * "sales". The user comes from getUserName, and the password buffer is left empty.
     */
    void getConnectionInfo(StringBuffer serverName, StringBuffer databaseName, StringBuffer userId, StringBuffer password) throws QueryEngineException {
        serverName.delete(0, serverName.length());
        databaseName.delete(0, databaseName.length());
        userId.delete(0, userId.length());
        password.delete(0, password.length());

        for (int i = 0; (i < serverKeys.length) && (serverName.length() == 0); ++i) {
            serverName.append(getStringProperty(serverKeys[i]));
            if (serverName.length() > 0) {
                break;
            }
        }
        for (int i = 0; (i < databaseKeys.length) && (databaseName.length() == 0); ++i) {
            databaseName.append(getStringProperty(databaseKeys[i]));
            if (databaseName.length() > 0) {
                break;
            }
        }
        if ((serverName.length() == 0) && (databaseName.length() > 0)) {
            serverName.append(databaseName.toString());
        }
        userId.append(getUserName());
        password.append("");
    }

    /**
     * Tries userKeys in order and stops at the first non-empty value; for example, an empty UserId
     * and "User Id" = "bob" give "bob" after two lookups. Returns "" when none is set.
     */
    String getUserName() throws QueryEngineException
    {
        String userName = "";
        for (int i = 0; (i < userKeys.length) && (userName.length() == 0); userName = getStringProperty(userKeys[i++])) {

        }
        return userName;
    }

    String getConnectionName() throws QueryEngineException {
        return queryConnection.getConnectionName();
    }

    /**
     * Returns null when there is no engine connection, when the name is empty, or when the
     * connection has no table-link collection; otherwise it returns the result of looking the name
     * up in that collection.
     */
    LinkObject getTableLink(String name) throws QueryEngineException {
        if ((queryConnection != null) && (name.length() != 0)) {
            com.dranetor.reports.queryengine.collections.NamedCollection listOfTableLink = queryConnection.getTableLinks();
            if (listOfTableLink == null) {
                return null;
            }
            return (LinkObject) listOfTableLink.findByName(name);
        }
        return null;
    }

    /**
     * Returns the current engine connection, which after an open may be an adopted connection
     * rather than the one passed to the constructor.
     */
    ValueFormatter getConnection() {
        return queryConnection;
    }

}
