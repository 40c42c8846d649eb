/*
 * Works on a subreport link of a main report, holding the shared machinery for subreport link
 * commands. replaceLink saves the existing link's source and linked fields in hadLink,
 * previousSource and previousLinked before removing it, and undo rebuilds that link from them.
 * perform and redo call replaceLink and then the optional formula command. Three string helpers
 * edit a selection formula by adding, removing or swapping the condition "field = {?parameter}".
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Base of the commands that make, change and delete a link of a subreport. A link passes the value
 * of a main report field to a parameter of the subreport, and may tie a field of the subreport to
 * that parameter through a condition in the subreport's selection formula.
 * <p>
 * The command acts on the main report (getDocument) and keeps the subreport's document
 * (reportDocument), the name of the link's parameter, the main report field and the subreport
 * field. perform makes the link of the parameter the one these fields give: it replaces the link
 * the subreport object has through the parameter, or takes it away where no main report field is
 * given; undo puts back the link there was. A subclass may set linkFormulaCommand to change the
 * selection formula with the link; perform, undo and redo run it after the link changes.
 */
public abstract class ValueFormatter extends ReportCommandBase
{
    /**
     * The subreport's document: its parameters and selection formulas hold the link.
     */
    protected final ReportDocument reportDocument;
    /**
     * Looked up by name in the subreport's fields each time getLinkField is called, and also
     * written into the condition text as {?name}.
     */
    protected final String parameterName;
    /**
     * The main report field that gives the link its value; null for no link.
     */
    protected final DataField2 parameter;
    /**
     * The subreport field tied to the parameter; null where the link goes to the parameter alone.
     */
    protected final DataField2 linkField;
    /**
     * Null unless a subclass sets it. Once set, this class runs, undoes, redoes and disposes it.
     */
    protected ChangeFormulaCommand linkFormulaCommand;

    /**
     * Written by each replaceLink call and read by undo, so it only has meaning after perform or
     * redo.
     */
    private boolean hadLink;
    private DataField2 previousSource;
    private DataField2 previousLinked;

    protected ValueFormatter(ReportDocument document, String commandName, String parameterName,
                             DataField2 parameter, DataField2 linkField, ReportDocument subreport)
    {
        super(document, commandName);
        this.reportDocument = subreport;
        this.parameterName = parameterName;
        this.parameter = parameter;
        this.linkField = linkField;
    }

    /**
     * The main report must show the subreport in a subreport object.
     */
    public void validate() throws InvalidArgumentException
    {
        try
        {
            super.validate();
        }
        catch (CrystalException e)
        {
            // Wraps the base class's CrystalException, so validate throws only
            // InvalidArgumentException.
            throw new InvalidArgumentException(e);
        }
        if (getSubreportObject() == null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SubreportDoesNotExist", reportDocument.getName());
        }
    }

    /**
     * The object of the main report that shows the subreport; null where there is none.
     */
    protected SubreportObject getSubreportObject()
    {
        return getModel().findSubreport(reportDocument);
    }

    /**
     * The subreport's parameter of the link's name; null while the subreport has none.
     */
    protected ParameterFieldDefinition getLinkField()
    {
        return getSubreportFields().getChildByName(parameterName);
    }

    /**
     * The link of the subreport object through the parameter; null where there is none.
     */
    protected SubreportLink getLink()
    {
        ParameterFieldDefinition linkParameter = getLinkField();
        // Calls getSubreportObject without a null check once the parameter exists, so it relies on
        // the subreport object being present, as validate requires.
        return linkParameter == null ? null : getSubreportObject().findLink(linkParameter.getLinkKey());
    }

    protected FieldItem getMainReportFields()
    {
        return getModel().getObjectFactory();
    }

    protected FieldItem getSubreportFields()
    {
        return reportDocument.getContext().getObjectFactory();
    }

    /**
     * The formula's text with the condition that the field equals the link's parameter added: the
     * condition alone for a formula without text, otherwise joined to the text by and.
     */
    protected String buildAddedLinkFormula(DataField formula, DataField2 field)
    {
        String text = formula.getFormulaText();
        String condition = linkCondition(field);
        // Text that is null, empty or only whitespace gets the condition alone.
        if (text == null || text.trim().length() == 0)
        {
            return condition;
        }
        // With text "{a} > 1", field form "{b}" and parameter P, the result is "({a} > 1) and {b}
        // = {?P}". The brackets keep an or inside the text from binding with the condition.
        return "(" + text + ") and " + condition;
    }

    /**
     * The formula's text with the condition that the field equals the link's parameter taken out,
     * as buildAddedLinkFormula added it; a text without it stays as it is.
     */
    protected String buildRemovedLinkFormula(DataField formula, DataField2 field)
    {
        String text = formula.getFormulaText();
        if (text == null)
        {
            return "";
        }
        String condition = linkCondition(field);
        if (text.equals(condition))
        {
            return "";
        }
        String joined = ") and " + condition;
        // This undoes the exact shape buildAddedLinkFormula produces. closesAt makes sure the
        // leading bracket closes just before ") and". For "(x) or (y) and C" that fails, so the
        // general case below removes " and C" and gives "(x) or (y)".
        if (text.startsWith("(") && text.endsWith(joined) && closesAt(text, text.length() - joined.length()))
        {
            return text.substring(1, text.length() - joined.length());
        }
        String tail = " and " + condition;
        // Only the first occurrence of " and condition" is removed.
        int at = text.indexOf(tail);
        if (at >= 0)
        {
            return text.substring(0, at) + text.substring(at + tail.length());
        }
        return text;
    }

    /**
     * The formula's text with the link's condition on the old field made one on the new field; a
     * text without the old condition gets the new one added.
     */
    protected String buildChangedLinkFormula(DataField formula, DataField2 oldField, DataField2 newField)
    {
        String text = formula.getFormulaText();
        String oldCondition = linkCondition(oldField);
        // Null text counts as having no old condition, so the new condition is added.
        int at = text == null ? -1 : text.indexOf(oldCondition);
        if (at < 0)
        {
            return buildAddedLinkFormula(formula, newField);
        }
        // Only the first occurrence of the old condition is replaced. Text around it, brackets
        // included, stays unchanged.
        return text.substring(0, at) + linkCondition(newField) + text.substring(at + oldCondition.length());
    }

    private String linkCondition(DataField2 field)
    {
        // Both the added and the removed condition come from here, so the same field form must be
        // used for a removal to find its match.
        return field.getFormulaForm() + " = {?" + parameterName + "}";
    }

    /**
     * Whether the bracket at the start of the text is the one closed at the index.
     */
    private static boolean closesAt(String text, int index)
    {
        // Counts the bracket depth up to the index. If the depth falls to zero earlier, the
        // opening bracket was closed before the index.
        int depth = 0;
        for (int i = 0; i < index; i++)
        {
            char c = text.charAt(i);
            if (c == '(')
            {
                depth++;
            }
            else if (c == ')' && --depth == 0)
            {
                return false;
            }
        }
        // At the index, exactly the opening bracket must still be open, and the character there
        // must be the bracket that closes it.
        return depth == 1 && text.charAt(index) == ')';
    }

    protected void perform() throws CrystalException
    {
        // The link changes before the formula command runs.
        replaceLink();
        if (linkFormulaCommand != null)
        {
            linkFormulaCommand.perform();
        }
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        // The formula is undone first. The current link is then removed and the saved one rebuilt.
        if (linkFormulaCommand != null)
        {
            linkFormulaCommand.undo();
        }
        SubreportObject subreport = getSubreportObject();
        SubreportLink link = getLink();
        if (link != null)
        {
            subreport.removeLink(link);
            link.clear();
        }
        if (hadLink)
        {
            // The parameter is looked up again here. The saved source and linked fields come from
            // the last replaceLink call.
            subreport.addLink(new SubreportLink(getLinkField(), previousSource, previousLinked));
        }
    }

    /**
     * Changes the link again without going through perform: a subclass's perform also runs
     * sub-commands that its own redo redoes.
     */
    protected void redo() throws CrystalException
    {
        replaceLink();
        if (linkFormulaCommand != null)
        {
            linkFormulaCommand.redo();
        }
        // Unlike perform, redo ends with update.
        update();
    }

    protected void dispose()
    {
        if (linkFormulaCommand != null)
        {
            linkFormulaCommand.dispose();
            // Set to null so a second dispose does not dispose the formula command twice.
            linkFormulaCommand = null;
        }
        super.dispose();
    }

    /**
     * Keeps the link there is for undo and puts the one the fields give in its place.
     */
    private void replaceLink() throws InvalidArgumentException
    {
        SubreportObject subreport = getSubreportObject();
        ParameterFieldDefinition linkParameter = getLinkField();
        SubreportLink link = getLink();
        // Overwritten on every call, so after an undo, redo records the link that undo put back.
        hadLink = link != null;
        if (hadLink)
        {
            previousSource = link.getSourceField();
            previousLinked = link.getLinkedField();
            subreport.removeLink(link);
            link.clear();
        }
        // With no main report field, the old link is only removed and no new one is added.
        if (parameter != null)
        {
            if (linkParameter == null)
            {
                throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "ParameterDoesNotExist", parameterName);
            }
            // Without a subreport field, the parameter itself is the linked field. Otherwise the
            // subreport's own instance of linkField is found, just as the main report's instance
            // of parameter is found below.
            DataField2 linked = linkField == null ? linkParameter : getSubreportFields().findField(linkField);
            subreport.addLink(new SubreportLink(linkParameter, getMainReportFields().findField(parameter), linked));
        }
    }
}
