/*
 * Renames a field and changes its value type, remembering both old values in perform so undo can
 * restore them.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.ValueType;

/**
 * Gives the field a subreport link stands on a name and a value type, those of the value the
 * link passes to it. undo gives back the name and type the field had.
 */
public class LinkFormulaCommand extends ReportCommandBase
{
    private final DataField2 field;
    private final String name;
    private final ValueType valueType;
    private String oldName;
    private ValueType oldValueType;

    /**
     * All arguments must be non-null; the command does not override validate.
     */
    public static Command create(ReportDocument document, DataField2 field, String name, ValueType valueType)
        throws InvalidArgumentException
    {
        if (document == null || field == null || name == null || valueType == null)
        {
            throw new InvalidArgumentException();
        }
        return new LinkFormulaCommand(document, field, name, valueType);
    }

    private LinkFormulaCommand(ReportDocument document, DataField2 field, String name, ValueType valueType)
    {
        super(document, "LinkFormulaCommand");
        this.field = field;
        this.name = name;
        this.valueType = valueType;
    }

    protected void perform() throws CrystalException
    {
        // The old values are read before either setter runs, and each perform reads them again, so
        // they hold the field as it was just before that perform.
        oldName = field.getFieldName();
        oldValueType = field.getValueType();
        field.setName(name);
        field.setField(valueType);
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        // Restores in the reverse order of perform: type first, then name.
        field.setField(oldValueType);
        field.setName(oldName);
    }
}
