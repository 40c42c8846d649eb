package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;

/**
 * Command that links a main report field to a parameter of a subreport. If the subreport has no
 * parameter of that name, it also creates it and, when a link field is given, a link formula.
 */
public class NewSubreportLinkCommand extends ValueFormatter
{

    public static Command create(ReportDocument document,String name,DataField2 parameter, DataField2 field, ReportDocument subreport) throws CommandException
    {
        // The link field may be null. The document, name, parameter and subreport are required.
        if (document==null||name==null||parameter==null||subreport==null)
            throw new CommandException();

        NewSubreportLinkCommand command = new NewSubreportLinkCommand(document,name,parameter,field,subreport);
        // Links are resolved at creation time, so errors show up before the command is run.
        command.validate();
        return command;
    }

    private InternalFormulaCommand innerCommand;
    private NewSubreportLinkCommand(ReportDocument document,String name,DataField2 parameter, DataField2 field, ReportDocument subreport)
    {
        super(document,"NewSubreportLinkCommand",name,parameter,field,subreport);
    }

    public void validate() throws InvalidArgumentException
    {
        super.validate();
        LinkHelper.refreshParameter(reportDocument.getContext(),getSubreportObject(),this.parameterName);
        LinkHelper.refreshField(getDocument(), this.parameter);

        // a parameter of the name that is there already must take the field's values
        DataField2 linkParameter = getLinkField();
        if (linkParameter != null)
        {
            DataField2 newParameter = null;
            DataField2 newField = null;
            // Each side is resolved only when it is set. Otherwise refreshFormula receives null
            // for that side.
            if (this.parameter != null)
                newParameter = getMainReportFields().findField(this.parameter);
            if (this.linkField != null)
                newField = getSubreportFields().findField(this.linkField);
            LinkHelper.refreshFormula(linkParameter,newParameter);
            LinkHelper.refreshFormula(linkParameter,newField);
        }
        if (innerCommand != null)
            innerCommand.validate();
    }
    protected void initialize() throws CrystalException
    {
        // Validates before the parameter is looked for, so the check sees current links.
        validate();
        if (getLinkField() == null)
        {
            // We don't have a parameter of the name already, so create
            // an internal formula.

            this.innerCommand = createInternalFormula();
            // The inner command is initialized before super.initialize.
            this.innerCommand.initialize();

            // if we have a link field, create a link formula
            if (linkField != null)
            {
                linkFormulaCommand = createLinkFormula();
            }
        }
        super.initialize();
    }
    protected void perform() throws CrystalException
    {
        // Validates again before performing, so names resolve against the current field sets.
        validate();
        if (this.innerCommand != null)
        {
            // The inner formula is performed before the link. undo reverses this order, and redo
            // repeats it.
            this.innerCommand.perform();
        }

        super.perform();
    }
    protected void undo() throws CrystalException
    {
        super.undo();
        if (this.innerCommand != null)
            this.innerCommand.undo();
    }

    protected void redo() throws CrystalException
    {
        if (innerCommand != null)
            innerCommand.redo();
        super.redo();
    }
    protected void dispose()
    {
        if (this.innerCommand != null)
        {
            // Cleared after disposal, so later undo, redo or dispose calls skip it.
            innerCommand.dispose();
            innerCommand = null;
        }

        super.dispose();
    }
    private ChangeFormulaCommand createLinkFormula() throws CommandException
    {

        DataField2 subtableField = getSubreportFields().findField(linkField);
        ReportContext2 model = reportDocument.getContext();
        Assertions.check(model != null);

        // A record field uses the subreport's record link field. Any other field uses its group
        // link field.
        DataField field = subtableField.isRecordField() ? model.getPrimaryField() : model.getSecondaryField();
        Assertions.check(field != null);
        String linkName = buildAddedLinkFormula(field, subtableField);
        return (ChangeFormulaCommand) ChangeFormulaCommand.create(reportDocument, field, linkName, FormulaInfo.Syntax.crystalSyntax, field.getFormulaOptions());
    }
    private InternalFormulaCommand createInternalFormula() throws CommandException
    {
        String parameterName  = this.parameterName;
        // The internal formula is named after the parameter.
        String name = parameterName;

        ValueType valueType = getModel().getObjectFactory().findField(parameter).getValueType();
        // An undefined parameter type is replaced by ValueType.DEFAULT.
        if (valueType.isUndefined())
            valueType = ValueType.DEFAULT;
        InternalFormulaCommand formula = (InternalFormulaCommand)InternalFormulaCommand.create(reportDocument, this.parameterName, name, valueType);
        return formula;
    }
}
