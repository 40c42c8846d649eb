/*
 * Adds one parameter field to the report's field list. perform builds it once and re-adds that
 * same instance on redo, and undo removes it. Each perform reads the parameter's index from the
 * list's getIndex at that moment, the same value LinkCommand renumbers up to.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.ValueType;

/**
 * Makes the parameter a subreport link passes its value to: a parameter of the report, named
 * parameterName, shown by the name given and of the value type of the field it receives. It
 * takes the place after the report's other parameters; undo takes it out again.
 */
public class InternalFormulaCommand extends ReportCommandBase
{
    private final String parameterName;
    private final String name;
    private final ValueType valueType;
    private ParameterFieldDefinition parameter;

    /**
     * All four arguments must be non-null; name becomes the parameter's alias, while parameterName
     * is what the list finds it by.
     */
    public static Command create(ReportDocument document, String parameterName, String name, ValueType valueType)
        throws InvalidArgumentException
    {
        if (document == null || parameterName == null || name == null || valueType == null)
        {
            throw new InvalidArgumentException();
        }
        return new InternalFormulaCommand(document, parameterName, name, valueType);
    }

    private InternalFormulaCommand(ReportDocument document, String parameterName, String name, ValueType valueType)
    {
        super(document, "InternalFormulaCommand");
        this.parameterName = parameterName;
        this.name = name;
        this.valueType = valueType;
    }

    /**
     * The report must not have a parameter of the name yet.
     */
    public void validate() throws InvalidArgumentException
    {
        // Any CrystalException from the base checks is rethrown as InvalidArgumentException, so
        // callers handle one type.
        try
        {
            super.validate();
        }
        catch (CrystalException e)
        {
            throw new InvalidArgumentException(e);
        }
        if (getModel().getObjectFactory().getChildByName(parameterName) != null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "ParameterIsDuplicate", parameterName);
        }
    }

    /**
     * Makes the parameter the first time; a redo adds the same parameter again.
     */
    protected void perform() throws CrystalException
    {
        FieldItem fields = getModel().getObjectFactory();
        if (parameter == null)
        {
            parameter = new ParameterFieldDefinition(fields, parameterName, fields.getIndex());
            parameter.setAlias(name);
            parameter.setField(valueType);
        }
        else
        {
            // On redo the other parameters may have been renumbered since the first perform, so
            // the index is read from the list again instead of being reused.
            parameter.setParameterIndex(fields.getIndex());
        }
        fields.addField(parameter);
    }

    protected void undo() throws CrystalException
    {
        // Removing this same instance lets a later perform re-add it with its alias and value type
        // unchanged.
        super.undo();
        getModel().getObjectFactory().removeField(parameter);
    }
}
