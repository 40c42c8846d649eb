/*
 * Maps source names to FieldLink targets, keyed by QualifiedFieldName, whose equality uses the
 * full name only. A source of "table.*" acts as a wildcard for the whole table. Lookups try the
 * exact name first, then the wildcard, and a "*" target field is replaced by the source field.
 */
package com.dranetor.reports.reportdefinition.datainterface.fieldlink;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FieldMapping
{
    private Map mappings = new HashMap();

    public FieldMapping()
    { }

    /**
     * Returns the equivalent FieldLink for the given QualifiedFieldName alias.
     */
    public FieldLink findMapping(QualifiedFieldName orgFrom)
    {
        FieldLink res = (FieldLink)mappings.get(orgFrom);
        if(res != null)
            return res;

        // With only "orders.*" to "sales.*" stored, "orders.id" misses the exact lookup, hits this
        // key, and is rewritten below to "sales.id".
        QualifiedFieldName frm = new QualifiedFieldName(orgFrom.getTableName() + ".*");
        res = (FieldLink)mappings.get(frm);
        if(res == null)
            return null;

        // A wildcard mapped to one concrete field is returned unchanged for every field of the
        // table.
        if("*".equals(res.getFieldName()))
        {
            res = new FieldLink(res.getTableName() + "." + orgFrom.getFieldName());
        }

        return res;
    }

    /**
     * Returns the table to which all fields of the given table are mapped, or null.
     */
    public String getWildcardTable(String database)
    {
        QualifiedFieldName frm = new QualifiedFieldName(database + ".*");

        FieldLink res = (FieldLink)mappings.get(frm);
        if(res != null)
        {
            // Only a star target counts; a wildcard mapped to a concrete field gives null.
            if("*".equals(res.getFieldName()))
                return res.getTableName();
        }
        return null;
    }

    /**
     * Returns an equivalent FieldLink for the given QualifiedFieldName
     */
    public FieldLink findOrCreate(QualifiedFieldName orgFrom, String newTable)
    {
        FieldLink res = findMapping(orgFrom);
        if(res != null)
            return res;

        // With no mapping, the field keeps its name under newTable ("orders.id" with "t2" gives
        // "t2.id"), and the result is not stored.
        res = new FieldLink(newTable + "." + orgFrom.getFieldName());
        return res;
    }

    public void put(QualifiedFieldName frm, FieldLink to)
    {
        // A later put with an equal source replaces the earlier target.
        mappings.put(frm, to);
    }

    private static Set collectTableNames(Collection objs)
    {
        // Duplicates collapse, so many fields of one table give one name.
        Set result = new HashSet();
        for(Iterator it = objs.iterator(); it.hasNext(); )
        {
            QualifiedFieldName ffn = (QualifiedFieldName)it.next();
            result.add(ffn.getTableName());
        }
        return  result;
    }

    public Set getSourceTableNames()
    {
        return collectTableNames(mappings.keySet());
    }

    public Set getTargetTableNames()
    {
        return collectTableNames(mappings.values());
    }
}
