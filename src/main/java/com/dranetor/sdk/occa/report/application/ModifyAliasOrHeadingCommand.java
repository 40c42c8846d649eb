/*
 * One command for two edits that undo the same way: it holds a new and an old text and applies one
 * or the other. A field decides the kind: with a field, the text becomes that field's heading, and
 * without one it becomes the alias of the table at tableIndex.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Renames a table of the report's database, or changes the heading text of one of its fields.
 */
class ModifyAliasOrHeadingCommand extends DatabaseCommand
{
    private ITable table;
    private int tableIndex;
    private IDBField field;
    private int fieldIndex;
    private String newText;
    private String oldText;

    void a(ITable table, int tableIndex, IDBField field, int fieldIndex, String newHeading, String oldHeading)
    {
        this.table = table;
        this.tableIndex = tableIndex;
        this.field = field;
        this.fieldIndex = fieldIndex;
        this.newText = newHeading;
        this.oldText = oldHeading;
    }

    /**
     * Passes a null field with index -1, which makes apply rename the table instead of changing a
     * heading.
     */
    void a(ITable table, int tableIndex, String newAlias, String oldAlias)
    {
        a(table, tableIndex, null, -1, newAlias, oldAlias);
    }

    void make()
    {
        apply(newText);
    }

    void unmake()
    {
        apply(oldText);
    }

    /**
     * For example, a(table, 2, "Orders", "Ord") has make give table 2 the alias Orders and unmake
     * give it Ord again.
     */
    private void apply(String text)
    {
        if (field != null)
            controller.setFieldHeadingText(table, field, fieldIndex, text);
        else
            controller.applyTableAlias(tableIndex, text);
    }
}
