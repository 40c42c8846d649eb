/*
 * Rebuilds a document's data interface from its report definition and can carry over the links
 * between tables. create adds every table, then copies each old link whose two fields it finds
 * again by name. findField turns a failed lookup into null, so such links are simply left out.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.reportdefinition.FieldItem;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DataInterfaceException;

import java.util.Iterator;

/**
 * The data interface of a report document built from its report definition: a table for each of
 * the report's tables, read through the same query tables.
 */
public class ReportDataInterface extends DataInterface
{
    private ReportDataInterface(ReportDefinition report)
    {
        super(report);
    }

    /**
     * Builds the data interface of the document from the tables its report has now.
     *
     * @param keepLinks also takes over the links of the document's present data interface whose
     *        fields the new one still has, found again by table and field name
     */
    public static DataInterface create(ReportDocument document, boolean keepLinks) throws DataEngineException
    {
        ReportDefinition report = document.getContext();
        FieldItem fields = report.getFieldManager();
        ReportDataInterface dataInterface = new ReportDataInterface(report);
        try
        {
            // getKind serves as the table count here; each table is added through its query table.
            for (int i = 0; i < fields.getKind(); i++)
            {
                dataInterface.addTable(fields.getTableAt(i).getQueryTable(), false, true);
            }
            // The document still holds the old interface at this point, because the new one is
            // only returned and never set on it, so the links read are those in use before the
            // rebuild.
            DataInterface previous = document.getDataInterface();
            // The iterator is null when keepLinks is false or there is no previous interface, and
            // the loop then never runs.
            for (Iterator it = keepLinks && previous != null ? previous.getLinkContainer().iterator() : null; it != null && it.hasNext();)
            {
                LinkObject link = (LinkObject) it.next();
                QueryField from = dataInterface.findField(link.getFromField());
                QueryField to = dataInterface.findField(link.getToField());
                if (from != null && to != null)
                {
                    // A fresh link in the new container takes over the operator, join type and
                    // enforced type. Both of its ends point at the new interface's fields, not the
                    // old ones.
                    LinkObject copy = new LinkObject(dataInterface.getLinkContainer());
                    copy.setFromField(from);
                    copy.setToField(to);
                    copy.setLinkOperator(link.getLinkOperator());
                    copy.setJoinType(link.getJoinType());
                    copy.setEnforcedType(link.getEnforcedType());
                    dataInterface.addLink(copy);
                }
            }
        }
        catch (DataInterfaceException e)
        {
            throw new DataEngineException(e);
        }
        return dataInterface;
    }

    private QueryField findField(QueryField field)
    {
        try
        {
            return field == null ? null : getField(field.getName(), field.getTable().getName());
        }
        catch (DataInterfaceException e)
        {
            return null;
        }
    }
}
