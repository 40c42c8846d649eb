// Stand-in for the report application server (a separate host program that is not rebuilt): the
// connection directory, built from the databases of the documents the server holds.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.FetchDirectoryItemChildrenRequest;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionDirectory;
import com.dranetor.sdk.occa.report.data.ConnectionDirectoryItem;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.DirectoryItems;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Open (101), the children of an item (135), close (136) and the tables of a connection (176).
 * Opening takes the databases the tables of the held documents are read from: each is a root
 * item named by its JDBC connection string, whose children are the database's schemas; the tables
 * of a root or schema item are those the database lists (of that schema), with their columns.
 */
final class ConnectionDirectoryHandler implements RequestHandler
{
    static final int[] IDS = {101, 135, 136, 176};

    private static final String URL = "JDBC Connection String";

    /** The logons of each open directory: its connection infos by connection string. */
    private final Map directories = new HashMap();
    private int lastID = 0;

    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        if (request.id == 101)
            return open(state);
        if (request.id == 136)
        {
            directories.remove(((ConnectionDirectory) request.getObject()).getRemoteID());
            return RequestHandler.succeeded(null);
        }
        FetchDirectoryItemChildrenRequest fetch = (FetchDirectoryItemChildrenRequest) request.getObject();
        Map logons = (Map) directories.get(fetch.getConnectionDirectoryRemoteID());
        ConnectionDirectoryItem item = (ConnectionDirectoryItem) fetch.getParent();
        IConnectionInfo logon = logons == null ? null : (IConnectionInfo) logons.get(item.getProperties().get(URL));
        if (logon == null)
            return RequestHandler.failed(ReportSDKServerError._failed, "The connection directory has no such item.");
        try (java.sql.Connection connection = DriverManager.getConnection((String) item.getProperties().get(URL),
            logon.getUserName(), logon.getPassword()))
        {
            DatabaseMetaData metaData = connection.getMetaData();
            if (request.id == 135)
            {
                DirectoryItems children = new DirectoryItems();
                try (ResultSet schemas = metaData.getSchemas())
                {
                    while (schemas.next())
                    {
                        ConnectionDirectoryItem schema = item(item.getProperties().get(URL), schemas.getString("TABLE_SCHEM"));
                        schema.setIsLeaf(true);
                        children.add(schema);
                    }
                }
                item.setChildren(children);
                return RequestHandler.succeeded(item);
            }
            Connection tables = new Connection();
            try (ResultSet found = metaData.getTables(null, (String) item.getProperties().get("Schema"), "%", new String[] {"TABLE"}))
            {
                while (found.next())
                    tables.getTables().add(table(metaData, found.getString("TABLE_SCHEM"), found.getString("TABLE_NAME"), logon));
            }
            tables.setTablesFetched(true);
            item.setConnection(tables);
            return RequestHandler.succeeded(item);
        }
    }

    private IXMLSerializable open(ServerState state)
    {
        Map logons = new LinkedHashMap();
        for (Object held : state.documents())
        {
            ReportDocument document = (ReportDocument) held;
            for (int i = 0; document.getDatabase() != null && i < document.getDatabase().getTables().size(); i++)
            {
                IConnectionInfo info = document.getDatabase().getTables().getTable(i).getConnectionInfo();
                PropertyBag logon = info == null ? null : (PropertyBag) info.getAttributes().get("QE_LogonProperties");
                if (logon != null && logon.get(URL) != null && !logons.containsKey(logon.get(URL)))
                    logons.put(logon.get(URL), info);
            }
        }
        ConnectionDirectory directory = new ConnectionDirectory();
        directory.setRemoteID(Integer.toString(++lastID));
        directories.put(directory.getRemoteID(), logons);
        for (Object url : logons.keySet())
            directory.getRoots().add(item(url, null));
        return RequestHandler.succeeded(directory);
    }

    private static ConnectionDirectoryItem item(Object url, String schema)
    {
        ConnectionDirectoryItem item = new ConnectionDirectoryItem();
        item.getProperties().put("Name", schema == null ? url : schema);
        item.getProperties().put(URL, url);
        if (schema != null)
            item.getProperties().put("Schema", schema);
        item.setConnection(new Connection());
        return item;
    }

    private static ITable table(DatabaseMetaData metaData, String schema, String name, IConnectionInfo logon)
        throws Exception
    {
        Table table = new Table();
        table.setName(name);
        table.setAlias(name);
        ConnectionInfo info = new ConnectionInfo();
        info.getAttributes().put("QE_LogonProperties", ((PropertyBag) logon.getAttributes().get("QE_LogonProperties")).clone(true));
        info.setUserName(logon.getUserName());
        table.setConnectionInfo(info);
        try (ResultSet columns = metaData.getColumns(null, schema, name, "%"))
        {
            while (columns.next())
            {
                DBField field = new DBField();
                field.setName(columns.getString("COLUMN_NAME"));
                field.setTableAlias(name);
                field.setType(type(columns.getInt("DATA_TYPE")));
                table.getDataFields().add(field);
            }
        }
        return table;
    }

    private static FieldValueType type(int sqlType)
    {
        switch (sqlType)
        {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return FieldValueType.int32sField;
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return FieldValueType.numberField;
            case Types.BOOLEAN:
            case Types.BIT:
                return FieldValueType.booleanField;
            case Types.DATE:
                return FieldValueType.dateField;
            case Types.TIME:
                return FieldValueType.timeField;
            case Types.TIMESTAMP:
                return FieldValueType.dateTimeField;
            case Types.CHAR:
            case Types.VARCHAR:
                return FieldValueType.stringField;
            default:
                return FieldValueType.unknownField;
        }
    }
}
