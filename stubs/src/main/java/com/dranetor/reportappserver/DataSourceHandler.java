// Stand-in for the report application server (a separate host program that is not rebuilt):
// requests 200 (add a data source) and 272 (set the data source of a table).
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.data.IDataSet;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Rowsets;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.PropertyBagHelper;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Map;

/**
 * 200: the tables of the data set become the tables of the document's database, which is the
 * answer. 272 (OldTableAlias, NewTableAlias, DataSourceObj): the table of the old alias (the
 * first table when none is given) takes the name and fields of the data set's table of the new
 * alias (its first table when none is given), and the new alias. A data source that is no data
 * set (a business view, an XML data set) cannot be read here and fails. A table of a data set
 * that has no connection gets one whose data source type is DataSet. 272 too is answered with
 * the database. The data set's rows of a table are kept with the document as those of the table
 * it became.
 */
final class DataSourceHandler implements RequestHandler
{
    static final int[] IDS = {200, 272};

    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        ReportDocument document = state.document(request.getDocumentID());
        Object source = request.getObject();
        PropertyBag bag = source instanceof PropertyBag ? (PropertyBag) source : null;
        if (bag != null)
            source = bag.get("DataSourceObj");
        if (!(source instanceof IDataSet) || ((IDataSet) source).getTables().size() == 0)
            return RequestHandler.failed(-2147213272, "The data source cannot be read by this server.");
        Tables sourceTables = ((IDataSet) source).getTables();
        Database database = document.getDatabase();
        Rowsets rowsets = ((IDataSet) source).getRowsets();
        Map rows = state.rows(request.getDocumentID());
        sourceTables = (Tables) sourceTables.clone(true);
        for (int i = 0; i < sourceTables.size(); i++)
        {
            if (sourceTables.getTable(i).getConnectionInfo() == null)
            {
                ConnectionInfo connection = new ConnectionInfo();
                connection.getAttributes().putStringValue(PropertyBagHelper.CONNINFO_DATASOURCE_TYPE, "DataSet");
                sourceTables.getTable(i).setConnectionInfo(connection);
            }
        }
        if (bag == null)
        {
            database.setTables(sourceTables);
            database.getTableLinks().clear();
            database.getTableJoins().clear();
            rows.clear();
            for (int i = 0; i < sourceTables.size(); i++)
                keep(rows, sourceTables.getTable(i).getAlias(), rowsets, i);
            return RequestHandler.succeeded(database);
        }
        ITable target = find(database.getTables(), bag.getStringValue("OldTableAlias"));
        ITable from = find(sourceTables, bag.getStringValue("NewTableAlias"));
        if (target == null || from == null)
            return RequestHandler.failed(-2147213290, "The table does not exist.");
        String alias = bag.getStringValue("NewTableAlias");
        Table replacement = (Table) ((IClone) from).clone(true);
        replacement.setAlias(alias == null || alias.length() == 0 ? target.getAlias() : alias);
        database.getTables().set(database.getTables().indexOf(target), replacement);
        rows.remove(target.getAlias());
        keep(rows, replacement.getAlias(), rowsets, sourceTables.indexOf(from));
        return RequestHandler.succeeded(database);
    }

    /**
     * Keeps the data set's rows of its table at the index, where it has them, as those of the alias.
     */
    private static void keep(Map rows, String alias, Rowsets rowsets, int index)
    {
        if (rowsets != null && index < rowsets.size())
            rows.put(alias, rowsets.get(index));
    }

    private static ITable find(Tables tables, String alias)
    {
        if (alias == null || alias.length() == 0)
            return tables.size() > 0 ? tables.getTable(0) : null;
        for (int i = 0; i < tables.size(); i++)
        {
            ITable table = tables.getTable(i);
            if (alias.equalsIgnoreCase(table.getAlias()) || alias.equalsIgnoreCase(table.getName()))
                return table;
        }
        return null;
    }
}
