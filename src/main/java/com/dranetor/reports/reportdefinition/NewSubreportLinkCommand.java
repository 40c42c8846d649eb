package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;

/**
 * Command that links a main report parameter to a subreport. If the subreport has no selection
 * formula, it also creates an internal formula and, when a link field is given, a link formula.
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
        command.refreshLinks();
        return command;
    }

    private InternalFormulaCommand innerCommand;
    private NewSubreportLinkCommand(ReportDocument document,String name,DataField2 parameter, DataField2 field, ReportDocument subreport)
    {
        super(document,"NewSubreportLinkCommand",name,parameter,field,subreport);
    }

    public void refreshLinks() throws CommandException
    {
        super.refreshLinks();
        LinkHelper.refreshParameter(subreportDocument.getContext(),getSubreportObject().getLinkInfo(),this.parameterName);
        LinkHelper.refreshField(getDocument(), this.parameter);

        // search the selection formula for references to the field or parameter
        DataField selectionFormula = getSelectionFormula();
        if (selectionFormula != null)
        {
            DataField2 newParameter = null;
            DataField2 newField = null;
            // Each side is resolved only when it is set. Otherwise refreshFormula receives null
            // for that side.
            if (this.parameter != null)
                newParameter = this.parameter.resolveIn(getMainReportFields());
            if (this.linkField != null)
                newField = this.linkField.resolveIn(getSubreportFields());
            LinkHelper.refreshFormula(selectionFormula,newParameter);
            LinkHelper.refreshFormula(selectionFormula,newField);
        }
        if (innerCommand != null)
            innerCommand.refresh();
    }
    protected void initialize() throws CrystalException
    {
        // Refreshes before the selection formula is checked, so the check sees current links.
        refreshLinks();
        if (getSelectionFormula() == null)
        {
            // We don't have a non-null selection formula already, so create
            // an internal formula.

            this.innerCommand = createInternalFormula();
            // The inner command is initialized before super.initialize.
            this.innerCommand.initialize();

            // if we have a link field, create a link formula
            if (linkField != null)
            {
                linkFormula = createLinkFormula();
            }
        }
        super.initialize();
    }
    protected void perform() throws CrystalException
    {
        // Refreshes again before performing, so names resolve against the current field sets.
        refreshLinks();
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
    private FormulaCommand createLinkFormula() throws CommandException
    {

        DataField2 subtableField = getSubreportFields().findField(linkField);
        ReportContext2 model = subreportDocument.getContext();
        Assertions.check(model != null);

        // A record field uses the subreport's record link field. Any other field uses its group
        // link field.
        DataField field = subtableField.isRecordField() ? model.getPrimaryField() : model.getSecondaryField();
        Assertions.check(field != null);
        String linkName = buildLinkFormula(field, subtableField);
        return (FormulaCommand) FormulaCommand.create(subreportDocument, field, linkName, FormulaInfo.Syntax.crystalSyntax, field.getFormulaText());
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
        InternalFormulaCommand formula = (InternalFormulaCommand)InternalFormulaCommand.create(subreportDocument, this.parameterName, name, valueType);
        return formula;
    }
}
