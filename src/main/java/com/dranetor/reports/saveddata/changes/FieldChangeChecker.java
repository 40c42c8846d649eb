/*
 * Decides whether a formula's dependencies still fit the saved data. It collects every field the
 * formula depends on, then checks that each database field among them comes from one of the saved
 * tables.
 */
package com.dranetor.reports.saveddata.changes;

import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.DatabaseFieldDefinition;
import com.dranetor.reports.reportdefinition.DependencyException;
import com.dranetor.reports.reportdefinition.SectionFlags;
import com.dranetor.reports.reportdefinition.Table;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tells whether a formula that saved field state depends on has changed against the saved data.
 */
public class FieldChangeChecker
{
    private FieldChangeChecker()
    {
    }

    /**
     * True where the formula's references can no longer be followed, or where it reads a database
     * field of a table that is not among the saved data's tables (Table elements).
     */
    public static boolean hasChanged(DataField formula, List tables)
    {
        // No formula means nothing to compare, so it counts as unchanged.
        if (formula == null)
        {
            return false;
        }
        Set fields = new HashSet();
        try
        {
            // A fresh SectionFlags is passed, so the collection does not depend on where the
            // formula sits in the report.
            formula.collectDependencies(fields, new SectionFlags());
        }
        catch (DependencyException e)
        {
            // References that can no longer be followed count as a change rather than propagating
            // the error.
            return true;
        }
        for (Iterator it = fields.iterator(); it.hasNext();)
        {
            Object field = it.next();
            // Only database fields are checked; other dependencies, such as other formulas, never
            // make the result true on their own. With an empty table list, any database field
            // counts as changed.
            if (field instanceof DatabaseFieldDefinition && !reads(tables, (DatabaseFieldDefinition) field))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean reads(List tables, DatabaseFieldDefinition field)
    {
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            // Tables are matched by identity of the query table. A formula reading Orders.Amount
            // when the saved tables hold only Customers therefore returns true.
            if (((Table) it.next()).getQueryTable() == field.getQueryField().getTable())
            {
                return true;
            }
        }
        return false;
    }
}
