// Stand-in for the report application server (a separate host program that is not rebuilt):
// requests 212 (the connections of the report), 280 (can a table's database be reached) and 289
// (replace a connection).
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.sql.Connection;

/**
 * 212: ConnInfos, the distinct connections of the document's tables (none for SubreportOnly, as
 * the documents here have no subreports), and no meta data or OLAP connections. 280 (TableIndex):
 * Connected, whether a JDBC connection to the table's database opens, through the "JDBC
 * Connection String" of its "QE_LogonProperties" with its user and password. 289 (OldConnection,
 * NewConnection): the tables on the old connection move to the new one; ReplaceConnection is the
 * document's database.
 */
final class ConnectionHandler implements RequestHandler
{
    static final int[] IDS = {212, 280, 289};

    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        ReportDocument document = state.document(request.getDocumentID());
        PropertyBag bag = (PropertyBag) request.getObject();
        Tables tables = document.getDatabase().getTables();
        PropertyBag answer = new PropertyBag();
        if (bag.containsKey("TableIndex"))
        {
            answer.putBooleanValue("Connected", connects(tables.getTable(Integer.parseInt(bag.getStringValue("TableIndex"))).getConnectionInfo()));
        }
        else if (bag.containsKey("OldConnection"))
        {
            IConnectionInfo oldConnection = (IConnectionInfo) bag.get("OldConnection");
            for (int i = 0; i < tables.size(); i++)
            {
                ITable table = tables.getTable(i);
                if (oldConnection.isMatch(table.getConnectionInfo(), false))
                    table.setConnectionInfo((IConnectionInfo) ((IClone) bag.get("NewConnection")).clone(true));
            }
            answer.put("ReplaceConnection", document.getDatabase());
        }
        else
        {
            ConnectionInfos infos = new ConnectionInfos();
            boolean subreportOnly = bag.containsKey("SubreportOnly") && bag.getBooleanValue("SubreportOnly");
            for (int i = 0; !subreportOnly && i < tables.size(); i++)
            {
                IConnectionInfo info = tables.getTable(i).getConnectionInfo();
                boolean known = info == null;
                for (int j = 0; !known && j < infos.size(); j++)
                    known = info.isMatch(infos.getConnectionInfo(j), true);
                if (!known)
                    infos.add(((IClone) info).clone(true));
            }
            answer.put("ConnInfos", infos);
            answer.put("MetaDataSubConnectionInfos", new ConnectionInfos());
            answer.put("OlapConnectionInfos", new ConnectionInfos());
        }
        return RequestHandler.succeeded(answer);
    }

    private static boolean connects(IConnectionInfo info)
    {
        try (Connection connection = ReportData.connect(info))
        {
            return connection.isValid(5);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
