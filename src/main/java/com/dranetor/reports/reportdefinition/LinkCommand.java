/*
 * perform looks the parameter up by name, removes it and renumbers the remaining ones by list
 * position; undo gives it the index getIndex reports and adds it back at the end. For example, A,
 * B and C at 0, 1 and 2 with B removed become A at 0 and C at 1, and undo puts B back at 2.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Takes out of the report the parameter a subreport link was made with. The parameters after it
 * move up one place, so that each keeps its place among them as its index; undo puts the
 * parameter back, after the others.
 */
public class LinkCommand extends ReportCommandBase
{
    private final String parameterName;
    private ParameterFieldDefinition parameter;

    public static Command create(ReportDocument document, String parameterName) throws InvalidArgumentException
    {
        if (document == null || parameterName == null)
        {
            throw new InvalidArgumentException();
        }
        return new LinkCommand(document, parameterName);
    }

    private LinkCommand(ReportDocument document, String parameterName)
    {
        super(document, "LinkCommand");
        this.parameterName = parameterName;
    }

    /**
     * The report must have the parameter.
     */
    public void validate() throws InvalidArgumentException
    {
        // Failures of the base checks come back as InvalidArgumentException.
        try
        {
            super.validate();
        }
        catch (CrystalException e)
        {
            throw new InvalidArgumentException(e);
        }
        if (getModel().getObjectFactory().getChildByName(parameterName) == null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "ParameterDoesNotExist", parameterName);
        }
    }

    protected void perform() throws CrystalException
    {
        FieldItem fields = getModel().getObjectFactory();
        // The looked-up instance is kept so undo re-adds that same object.
        parameter = fields.getChildByName(parameterName);
        fields.removeField(parameter);
        // Every remaining parameter is set to its list position, not only the ones after the
        // removed one.
        for (int i = 0; i < fields.getIndex(); i++)
        {
            fields.getChildAt(i).setParameterIndex(i);
        }
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        FieldItem fields = getModel().getObjectFactory();
        parameter.setParameterIndex(fields.getIndex());
        fields.addField(parameter);
    }
}
