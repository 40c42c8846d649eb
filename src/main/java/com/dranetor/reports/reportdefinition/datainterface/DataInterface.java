/*
 * Keeps the database tables a report reads and the links between their fields, and copies table
 * changes into the report's object factory when asked. Each table is held as a DatabaseTable built
 * from one definition. Fields are looked up by table and field name across every definition of
 * every table, and links are checked against those lookups. verify first refreshes every
 * definition, then resolves both ends of every link, optionally through a FieldMapping, and
 * rewrites links only after all of them have resolved. Query engine failures become a
 * DataInterfaceException, or become null or a failed result for lookups and verification.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.DatabaseTable;
import com.dranetor.reports.queryengine.DynamicGraphicObject;
import com.dranetor.reports.queryengine.LinkContainer;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldLink;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldMapping;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.QualifiedFieldName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The connection of a report to its data: the database tables the report reads and the links
 * between their fields. Adding or removing a table also adds or removes the report's table for it
 * where asked, so the report's fields and objects follow.
 */
public class DataInterface
{
    /**
     * Used only for debug messages when a link lookup or a refresh of the tables fails and the
     * failure is swallowed.
     */
    private static final Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.datainterface");

    /**
     * The one scope the connections of all reports are made in, so that a report reuses an open
     * connection of another (its main report) to the same database.
     */
    private static final Object CONNECTION_SCOPE = new Object();

    /**
     * Reached only through its object factory, to add or remove the report's own table when
     * addTable or removeTable is called with updateReport set.
     */
    private final ReportDefinition report;
    /**
     * DatabaseTable elements in the order they were added. The same name can appear twice when
     * addTable is called without checkName.
     */
    private final List tables = new ArrayList();
    /**
     * getLinkContainer hands this very instance out, so links added or removed through it are also
     * seen by findTableReferences and verify.
     */
    private final LinkContainer links = new LinkContainer();

    public DataInterface(ReportDefinition report)
    {
        this.report = report;
    }

    public static Object getConnectionScope()
    {
        return CONNECTION_SCOPE;
    }

    /**
     * Whether fields of the two types can be joined by a link: numbers and currencies join each
     * other, strings, dates, times, date-times and booleans join their own type; memo, blob,
     * picture and object fields join none.
     */
    public static boolean canLink(ValueType fromType, ValueType toType)
    {
        // The numeric test comes first, so a number and a currency join even though their types
        // differ; canLink(STRING, DATE) is false because the types must otherwise be equal.
        if (fromType.isNumeric() && toType.isNumeric())
        {
            return true;
        }
        return fromType == toType && (fromType == ValueType.STRING || fromType == ValueType.DATE
            || fromType == ValueType.TIME || fromType == ValueType.DATE_TIME || fromType == ValueType.BOOLEAN);
    }

    /**
     * The field of the given name of the table of the given name, both found ignoring case.
     *
     * @throws DataInterfaceException where the data interface has no such table or the table no
     *         such field
     */
    public QueryField getField(String fieldName, String tableName) throws DataInterfaceException
    {
        try
        {
            // Every definition of every table is searched in order. A table whose name matches but
            // that lacks the field does not stop the search, so a later definition with the same
            // name can still supply it.
            for (Iterator it = tables.iterator(); it.hasNext();)
            {
                for (Iterator defs = ((DatabaseTable) it.next()).getTableDefinitions().iterator(); defs.hasNext();)
                {
                    QueryTable table = (QueryTable) defs.next();
                    if (table.getName().equalsIgnoreCase(tableName))
                    {
                        QueryField field = (QueryField) table.getFields().findByName(fieldName);
                        if (field != null)
                        {
                            return field;
                        }
                    }
                }
            }
        }
        catch (QueryEngineException e)
        {
            // A failure to read the definitions or their fields is rethrown with the query
            // engine's message rather than reported as a missing field.
            throw new DataInterfaceException(e);
        }
        // The argument reads as "table.field", for example "Orders.Amount", with both names as the
        // caller gave them.
        throw new DataInterfaceException(DataInterfaceResources.getFactory(), "FieldNotFound", tableName + "." + fieldName);
    }

    public LinkContainer getLinkContainer()
    {
        return links;
    }

    /**
     * The link of the data interface that the description stands for (see LinkContainer.findLink);
     * null where there is none, also where the description's fields cannot be read.
     */
    public LinkObject findLink(DynamicGraphicObject description)
    {
        try
        {
            return links.findLink(description);
        }
        catch (QueryEngineException e)
        {
            // The cause is logged at debug level only and not thrown, so callers cannot tell a
            // failed read from a link that does not exist.
            log.debug("No link found for " + description, e);
            return null;
        }
    }

    /**
     * @throws DataInterfaceException where there is no link (a link that could not be built) or it
     *         was made for another link container
     */
    public void addLink(LinkObject link) throws DataInterfaceException
    {
        // Refusing null here gives the InvalidLink message before the container is ever asked.
        if (link == null)
        {
            throw new DataInterfaceException(DataInterfaceResources.getFactory(), "InvalidLink", null);
        }
        try
        {
            links.addLink(link);
        }
        catch (QueryEngineException e)
        {
            throw new DataInterfaceException(e);
        }
    }

    /**
     * Removes the link the description stands for; false where there is none.
     */
    public boolean removeLink(DynamicGraphicObject description) throws QueryEngineException
    {
        // A null description gives false without consulting the container; container failures
        // still propagate.
        return description != null && links.removeLink(description);
    }

    /**
     * The links (LinkObject elements) that join a field of the table, under any of its
     * definitions.
     */
    public List findTableReferences(DatabaseTable table) throws QueryEngineException
    {
        // All definitions of the table count, so a link to a field of any of them is a reference.
        List definitions = table.getTableDefinitions();
        List references = new ArrayList();
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            LinkObject link = (LinkObject) it.next();
            // Each link is added at most once, even when both of its ends lie in this table.
            if (isFieldOf(link.getFromField(), definitions) || isFieldOf(link.getToField(), definitions))
            {
                references.add(link);
            }
        }
        return references;
    }

    /**
     * Adds a table read through the definition.
     *
     * @param updateReport also adds the report's table for the definition
     * @param checkName refuses a table whose name the data interface has already
     */
    public DatabaseTable addTable(QueryTable definition, boolean updateReport, boolean checkName) throws DataInterfaceException
    {
        // The name test ignores case but compares only the first definition of each held table
        // (see findTable); without checkName a second table of the same name is simply added.
        if (checkName && findTable(definition.getName()) != null)
        {
            throw new DataInterfaceException(DataInterfaceResources.getFactory(), "TableExists", definition.getName());
        }
        // A new table always starts with exactly this one definition.
        List definitions = new ArrayList();
        definitions.add(definition);
        DatabaseTable table = new DatabaseTable(definitions);
        tables.add(table);
        if (updateReport)
        {
            // The data interface's list is updated before the report, so the table is already held
            // when the object factory is called.
            report.getObjectFactory().addTable(definition);
        }
        return table;
    }

    /**
     * Removes the table the data interface holds for the table's own definition, which may be
     * another object than the one given (a table added again from its definition).
     *
     * @param updateReport also removes the report's tables for all definitions of the table
     * @param checkReferences refuses a table that links still join
     */
    public void removeTable(DatabaseTable table, boolean updateReport, boolean checkReferences)
        throws DataInterfaceException, QueryEngineException
    {
        // The references are checked before anything is removed, so a refused table leaves both
        // the list and the report unchanged.
        if (checkReferences && !findTableReferences(table).isEmpty())
        {
            throw new DataInterfaceException(DataInterfaceResources.getFactory(), "TableInUse", table);
        }
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            // Tables are matched by the identity of their definition, not by name. Only the first
            // match is removed, so duplicates added without checkName go one per call.
            if (((DatabaseTable) it.next()).getDefinition() == table.getDefinition())
            {
                it.remove();
                break;
            }
        }
        if (updateReport)
        {
            // The report update uses the definitions of the table passed in, and runs even when no
            // held table matched.
            for (Iterator it = table.getTableDefinitions().iterator(); it.hasNext();)
            {
                report.getObjectFactory().removeTable((QueryTable) it.next());
            }
        }
    }

    /**
     * Verifies that the links join fields of the tables the data interface has now, the tables
     * read through a connection read again from the database first. A field is
     * found again by its table's and its own name; one that is not there any more is looked for
     * under the name the mapping (if any) gives it. Only where every field is found, and unless
     * checkOnly is set, the links are pointed at the fields found.
     *
     * @return whether every field was found and joins its partner, and whether a link was changed
     */
    public VerifyResult verify(FieldMapping mapping, boolean checkOnly)
    {
        try
        {
            // Each definition is refreshed in place, and a failure stops the whole verification,
            // so no link has been touched yet.
            for (Iterator it = tables.iterator(); it.hasNext();)
            {
                for (Iterator defs = ((DatabaseTable) it.next()).getTableDefinitions().iterator(); defs.hasNext();)
                {
                    ((QueryTable) defs.next()).refresh();
                }
            }
        }
        catch (QueryEngineException e)
        {
            log.debug("The database of the report could not be read.", e);
            return new VerifyResult(false, false);
        }
        // Holds one pair of fields per link, in the order the container iterates, so the second
        // pass can pair them with the links again.
        List found = new ArrayList();
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            LinkObject link = (LinkObject) it.next();
            QueryField from = findField(link.getFromField(), mapping);
            QueryField to = findField(link.getToField(), mapping);
            // The first link with a missing end, or with ends that can no longer join, fails the
            // whole verification before any link is changed. Either all links are rewritten or
            // none are.
            if (from == null || to == null || !canLink(from.getValueType(), to.getValueType()))
            {
                return new VerifyResult(false, false);
            }
            found.add(new QueryField[] { from, to });
        }
        boolean modified = false;
        if (!checkOnly)
        {
            // This pairing depends on the container yielding the links in the same order as in the
            // first pass, with none added or removed in between.
            Iterator fields = found.iterator();
            for (Iterator it = links.iterator(); it.hasNext();)
            {
                LinkObject link = (LinkObject) it.next();
                QueryField[] pair = (QueryField[]) fields.next();
                // Fields are compared by identity. A link whose ends already are the objects just
                // looked up is left alone and does not set modified.
                if (link.getFromField() != pair[0] || link.getToField() != pair[1])
                {
                    link.setFromField(pair[0]);
                    link.setToField(pair[1]);
                    modified = true;
                }
            }
        }
        return new VerifyResult(true, modified);
    }

    /**
     * Finds the current field for a field a link holds: first by its own table and field names,
     * then, if that fails, by the target a mapping gives for its qualified name.
     */
    private QueryField findField(QueryField field, FieldMapping mapping)
    {
        if (field == null)
        {
            // A link end that is null gives null, which makes verify fail for that link.
            return null;
        }
        try
        {
            return getField(field.getName(), field.getTable().getName());
        }
        catch (DataInterfaceException e)
        {
            // The mapping is keyed by the field's toString form read as a qualified name. Without
            // a mapping, or without an entry for the field, the field counts as lost.
            FieldLink target = mapping == null ? null : mapping.findMapping(new QualifiedFieldName(field.toString()));
            if (target == null)
            {
                return null;
            }
            try
            {
                return getField(target.getFieldName(), target.getTableName());
            }
            catch (DataInterfaceException notMapped)
            {
                // A mapping target that does not exist either counts as lost, not as an error.
                return null;
            }
        }
    }

    /**
     * Finds a held table by the name of its first definition, ignoring case; null where there is
     * none. Unlike getField, it does not look at a table's other definitions.
     */
    private DatabaseTable findTable(String name)
    {
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            DatabaseTable table = (DatabaseTable) it.next();
            if (table.getDefinition().getName().equalsIgnoreCase(name))
            {
                return table;
            }
        }
        return null;
    }

    private static boolean isFieldOf(QueryField field, List definitions)
    {
        // A null field, as an unset link end, belongs to no table.
        return field != null && definitions.contains(field.getTable());
    }
}
