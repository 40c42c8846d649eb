/*
 * Adds formula handling to the field base: a formula field keeps a kind, a null treatment and two
 * flags, compiled and valid, that track the state of its text. Setting text clears compiled.
 * compile scans the text, resolves each braced field name through the owning field manager, stores
 * those fields as dependencies, asks a FormulaEvaluator for the result type and notifies
 * listeners. evaluate compiles on demand and then reads the value from the context it is given.
 * writeFormula and readFormula save a formula as a flag, name, text and syntax byte.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaEvaluator;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaResources;
import com.dranetor.reports.formulas.FormulaScanner;
import com.dranetor.reports.formulas.FormulaTextUpdater;
import com.dranetor.reports.formulas.NullFormulaContext;
import com.dranetor.reports.reportdefinition.formulafunctions.ReportFunctionDirectory;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A formula field: a field whose value a formula text computes. The text is written in one of the
 * formula syntaxes; compiling it checks the text and finds the fields it refers to in braces, which
 * become the fields the formula depends on. While the report is evaluated, the formula's value is
 * the one its formula context holds for it.
 */
public abstract class DataField extends DataField2 implements FormulaField, FormulaTextUpdater.EditableFormula
{
    private static final Logger log = Logger.getLogger(DataField.class);

    private FormulaField.Kind kind;
    /**
     * compile uses this when it is called with null options; a non-null option it is given becomes
     * the new treatment.
     */
    private FormulaInfo.NullTreatment nullTreatment = FormulaInfo.NullTreatment.exceptionForNulls;
    private boolean compiled;
    /**
     * valid starts true, but isFormulaValid also needs compiled, so a new formula is not valid
     * until compile succeeds.
     */
    private boolean valid = true;

    protected DataField(FieldItem item, String name, FormulaField.Kind kind)
    {
        super(item);
        this.fieldName = name;
        this.kind = kind;
    }

    /**
     * A formula like the other one, with its own text to be compiled anew.
     */
    protected DataField(DataField other)
    {
        super(other);
        this.kind = other.kind;
        // compiled stays false, so the copy must be compiled again before it is valid, even where
        // the other formula was.
        this.nullTreatment = other.nullTreatment;
    }

    public String getName()
    {
        return getFieldName();
    }

    /**
     * The formula as other formulas refer to it: its name after @ in braces.
     */
    public String getFormulaForm()
    {
        // A formula named Total is referred to as {@Total}, whereas the base form for a field
        // named Total is {Total}.
        return "{@" + getName() + "}";
    }

    public Object getFormulaObject()
    {
        return this;
    }

    /**
     * Finds the formula again by its name among the formulas of a field manager.
     */
    public FieldDescriptor getDescriptor()
    {
        return NamedFormulaFieldID.create(getName());
    }

    public FormulaField.Kind getFormulaKind()
    {
        return kind;
    }

    public boolean isFormulaField()
    {
        return true;
    }

    /**
     * The formula's text; null where it has none.
     */
    public String getFormulaText()
    {
        return formulaText;
    }

    public void setFormulaText(String text, FormulaInfo.Syntax syntax)
    {
        this.syntax = syntax;
        // Clearing compiled makes needsParsing true again for non-blank text and makes evaluate
        // recompile before use.
        this.compiled = false;
        setFormulaText(text);
    }

    public FormulaInfo.NullTreatment getNullTreatment()
    {
        return nullTreatment;
    }

    void setNullTreatment(FormulaInfo.NullTreatment nullTreatment)
    {
        this.nullTreatment = nullTreatment;
    }

    /**
     * The options the formula is compiled with.
     */
    public FormulaInfo.NullTreatment getFormulaOptions()
    {
        return nullTreatment;
    }

    /**
     * Whether the formula has no text, or only white space.
     */
    public boolean isBlank()
    {
        // Text of only spaces counts as blank, so it is never scanned and it evaluates to null.
        return formulaText == null || formulaText.trim().length() == 0;
    }

    /**
     * Whether there is no formula, or one without text.
     */
    public static boolean isEmptyFormula(Formula2 formula)
    {
        return formula == null || formula.isBlank();
    }

    /**
     * Compiles the text with the options: the text must scan in the formula's syntax and every
     * field it names in braces must be a field of the report. The fields named become the fields
     * the formula depends on. The type its parse gives the result, where it tells one, becomes the
     * field's value type.
     *
     * @throws FormulaException where the text does not compile; the formula is then not valid
     */
    public void compile(FormulaInfo.NullTreatment options) throws FormulaException
    {
        if (options != null)
        {
            this.nullTreatment = options;
        }
        // compiled is set and valid is cleared before anything can throw. A text that fails
        // therefore leaves the formula compiled but not valid, and evaluate then reports it as not
        // valid without compiling again.
        compiled = true;
        valid = false;
        List fields = new ArrayList();
        if (!isBlank())
        {
            List<FormulaScanner.Token> tokens = FormulaScanner.scan(formulaText, syntax);
            for (FormulaScanner.Token token : tokens)
            {
                if (token.getKind() == FormulaScanner.Kind.FIELD)
                {
                    String name = formulaText.substring(token.getStart(), token.getEnd());
                    // Without an owning field manager no name can be resolved, so any braced field
                    // makes compile throw.
                    DataField2 field = owner == null ? null : owner.getFieldByName(name);
                    if (field == null)
                    {
                        throw new FormulaException(FormulaResources.getFactory(), "UnknownField", name, null);
                    }
                    // A field named twice is listed once: {Qty} * {Qty} gives one dependency.
                    if (!fields.contains(field))
                    {
                        fields.add(field);
                    }
                }
            }
        }
        // Dependencies are replaced only once every name has resolved, so a failed compile keeps
        // the previous list.
        dependencies = fields;
        // The evaluator only works out the type here; blank text is typed as the empty string.
        FormulaValueType type = new FormulaEvaluator(ReportFunctionDirectory.getInstance(), context, new NullFormulaContext())
            .typeOf(isBlank() ? "" : formulaText, syntax, fields);
        // An unknown result type leaves the value type as it was. Any other type goes through
        // setField, which notifies only when the type differs.
        if (type != FormulaValueType.unknown)
        {
            setField(type.toValueType());
        }
        valid = true;
        // Listeners hear of the formula only after valid is set again.
        notifyChanged(ChangeType.FIELD_FORMULA, formulaText);
    }

    /**
     * What is known of the formula's text: its syntax and the fields it reads, as compiled last.
     */
    public FormulaInfo getFormulaInfo()
    {
        // The dependencies are copied into a new set, so changing the info does not change the
        // formula.
        return new FormulaInfo(formulaText, syntax, new HashSet(dependencies));
    }

    public boolean isCompiled()
    {
        return compiled;
    }

    public boolean isFormulaValid()
    {
        return compiled && valid;
    }

    public boolean isValid()
    {
        return isFormulaValid();
    }

    /**
     * Whether the text has yet to be compiled.
     */
    public boolean needsParsing()
    {
        // Blank text never needs parsing, even though it has not been compiled.
        return !compiled && !isBlank();
    }

    /**
     * Compiles the text with the formula's own options; a text that does not compile leaves the
     * formula not valid.
     */
    public void parse()
    {
        try
        {
            // Passing the formula's own null treatment makes compile keep it unchanged.
            compile(nullTreatment);
        }
        catch (FormulaException e)
        {
            // The failure is only logged at debug level; callers learn of it through
            // isFormulaValid.
            log.debug("Formula " + getName() + " does not compile", e);
        }
    }

    /**
     * Whether a field the formula depends on takes its value from the data.
     */
    public boolean isDataDependent()
    {
        // Only direct dependencies are asked, each in turn. A formula with none, such as one made
        // only of constants, is not data dependent.
        for (Iterator it = dependencies.iterator(); it.hasNext();)
        {
            if (((DataField2) it.next()).isDataDependent())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The formula's value in the context: null for a formula without text, otherwise the value the
     * context holds for it. The text is compiled first where it has not been.
     */
    public FormulaValue evaluate(FormulaContext context) throws FormulaException
    {
        if (isBlank())
        {
            return null;
        }
        if (!compiled)
        {
            // A compile failure here propagates as the FormulaException itself.
            compile(nullTreatment);
        }
        if (!valid)
        {
            throw new FormulaException(FormulaResources.getFactory(), "FormulaNotValid", getName(), null);
        }
        return context.getCurValue(this);
    }

    /**
     * Writes the formula, or its absence: a flag, then name, text and syntax.
     */
    static void writeFormula(ArchiveWriter writer, Formula2 formula)
    {
        writer.writeBoolean(formula != null);
        if (formula != null)
        {
            writer.writeString(formula.getName());
            // Blank text, including text of spaces only, is written as an empty string.
            writer.writeString(formula.isBlank() ? "" : formula.getFormulaText());
            // The syntax goes out as the byte of value(). readFormula uses that byte as an index
            // into Syntax.values(), so the two must match.
            writer.writeByte(formula.getSyntax().value());
        }
    }

    /**
     * Reads what writeFormula wrote: a format formula with the name written (which need not be a
     * property's: new formats are named "???"), created by the factory for the report object;
     * null where none was written.
     */
    static DataField readFormula(ArchiveReader reader, ReportObjectFactory factory, ReportObject owner)
        throws SaveLoadException, ArchiveException
    {
        if (!reader.readBoolean())
        {
            return null;
        }
        String name = reader.readString();
        String text = reader.readString();
        FormulaInfo.Syntax syntax = FormulaInfo.Syntax.values()[reader.readByte()];
        Formula2 formula = factory.createLink(name, null, null, owner);
        // An empty text comes back as null, so a formula saved with text of only spaces is read
        // back with no text.
        formula.setFormulaText(text.length() == 0 ? null : text, syntax);
        return formula;
    }
}
