/*
 * Holds what every report field shares: identity, naming, type, formula text, evaluation values
 * and the record of who refers to it. Each field gets a unique key from a shared counter when it
 * is built. References list the objects that point at the field and are kept only through
 * replaceReference. Dependencies list the fields it reads and are walked by collectDependencies,
 * which detects cycles with a per-field flag. During evaluation, evaluateWith shifts the current
 * value into the last one. Most is-methods derive from a few overridable kinds such as isSummary,
 * isFormulaField and isDataDependent.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeNotifier;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.FieldState;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.OperandField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base of every field of a report: database, formula, summary, running total, special, group name
 * and parameter fields. A field belongs to the field manager (the report's object factory) of its
 * report context, has a name, a value type and, while the report is evaluated, a current and a
 * last value. Formulas read fields as operands. Objects that refer to a field register through
 * replaceReference, listeners hear of its changes, and the fields it depends on are collected
 * through collectDependencies.
 */
public abstract class DataField2 extends ChangeNotifier implements OperandField
{
    /**
     * Shared by all fields and advanced only inside the synchronized newKey, so fields built at
     * the same time from different threads still get distinct keys, starting at 1.
     */
    private static int nextKey = 1;

    /**
     * The field manager the field belongs to.
     */
    protected ReportObjectFactory owner;

    protected ReportContext2 context;

    protected String fieldName = "";

    /**
     * The text shown for the field where it has one of its own, such as a label.
     */
    protected String text = "";

    protected ValueType valueType = ValueType.UNSPECIFIED;

    /**
     * The size of the field's value in bytes.
     */
    protected int size;

    /**
     * A key that tells this field from every other one for as long as it lives.
     */
    protected final Integer fieldKey;

    private String alias = "";
    private String comment = "";
    /**
     * Null means the field has no formula text of its own; getFormulaText then falls back to the
     * formula form.
     */
    String formulaText = null;
    FormulaInfo.Syntax syntax = FormulaInfo.Syntax.crystalSyntax;
    /**
     * -1 means no position; isIndexed is true only from 0 upwards.
     */
    private int position = -1;
    private int priority;
    private FormulaValue currentValue;
    private FormulaValue lastValue;
    /**
     * Set by setName, setAlias and setFormulaText and never cleared in this class.
     */
    private boolean dirty;
    private boolean hidden;
    /**
     * True only while this field's collectDependencies is running; meeting a field with it set
     * means the walk has come back round to that field.
     */
    private boolean collecting;
    private FieldState state;
    /**
     * Fields this one reads directly; it is package-private so that DataField's compile can
     * replace the list.
     */
    List dependencies = new ArrayList();
    /**
     * Objects that point at the field, kept by replaceReference. It is a list, so a referrer added
     * twice is held twice and is removed one entry at a time.
     */
    private final List references = new ArrayList();
    /**
     * Delegating formula fields registered through addDelegate; any entry makes the field required
     * and overridden, and no longer unique.
     */
    private final List delegates = new ArrayList();

    protected DataField2(ReportContext2 context)
    {
        this.fieldKey = newKey();
        this.context = context;
        // With a null context the field starts without a field manager, so isInitialized and
        // isRunnable are false.
        this.owner = context == null ? null : context.getObjectFactory();
    }

    protected DataField2(FieldItem item)
    {
        this.fieldKey = newKey();
        // The item itself serves as the field manager, and the context is what its createRecordSet
        // returns.
        this.owner = item;
        this.context = item == null ? null : (ReportContext2) item.createRecordSet();
    }

    /**
     * A field that starts as a copy of the other's definition: owner, name, texts, type and
     * formula; it has values, references and listeners of its own.
     */
    protected DataField2(DataField2 other)
    {
        this.fieldKey = newKey();
        this.owner = other.owner;
        this.context = other.context;
        this.fieldName = other.fieldName;
        this.text = other.text;
        this.valueType = other.valueType;
        this.size = other.size;
        this.alias = other.alias;
        this.comment = other.comment;
        this.formulaText = other.formulaText;
        this.syntax = other.syntax;
        this.position = other.position;
        this.priority = other.priority;
        // The dependency list is copied, so a later change to one field's list leaves the other's
        // alone. References, delegates, values, dirty, hidden and state are not copied.
        this.dependencies = new ArrayList(other.dependencies);
    }

    private static synchronized Integer newKey()
    {
        return Integer.valueOf(nextKey++);
    }

    // ------------------------------------------------------------------ references and dependencies

    /**
     * Moves the referrer's reference from the old field to the new one and returns the new one:
     * every change of a field an object refers to goes through here.
     */
    static DataField2 replaceReference(DataField2 oldField, DataField2 newField, Object referrer)
    {
        // When both are the same field, including both null, nothing moves, so the referrer is
        // neither dropped nor added twice.
        if (oldField == newField)
        {
            return newField;
        }
        // Either side may be null: moving from null to a field only adds, and moving from a field
        // to null only removes.
        if (oldField != null)
        {
            oldField.references.remove(referrer);
        }
        if (newField != null)
        {
            newField.references.add(referrer);
        }
        return newField;
    }

    /**
     * Tells whether any object refers to the field.
     */
    boolean isReferenced()
    {
        // Delegates are not counted here; isRequired adds them.
        return !references.isEmpty();
    }

    /**
     * Adds the field, where there is one, to the fields referred to.
     */
    static void applyFieldFlags(DataField2 field, Set fields, SectionFlags flags)
    {
        // The flags are not looked at, and a null field is skipped.
        if (field != null)
        {
            fields.add(field);
        }
    }

    /**
     * Adds the field, where there is one and the checker accepts it.
     */
    static void collectInto(DataField2 field, Set fields, FormulaChecker checker)
    {
        if (field != null && checker.accepts(field))
        {
            fields.add(field);
        }
    }

    /**
     * Adds the field, where there is one, and every field it depends on.
     */
    static void collectFieldReferences(DataField2 field, Set fields, SectionFlags flags) throws DependencyException
    {
        if (field != null)
        {
            fields.add(field);
            // The field's own dependencies are added too, so the set ends up holding every field
            // reachable from it.
            field.collectDependencies(fields, flags);
        }
    }

    /**
     * Adds the fields this one depends on, and theirs, to the set.
     */
    public void collectDependencies(Set dependencies, SectionFlags flags) throws DependencyException
    {
        collecting = true;
        try
        {
            for (Iterator it = this.dependencies.iterator(); it.hasNext();)
            {
                DataField2 field = (DataField2) it.next();
                // The check comes before the contains test, so a cycle is reported even when the
                // field is already in the set. For example, with A reading B and B reading A, A's
                // walk adds B and walks it, and B then meets A still collecting and throws for A.
                if (field.collecting)
                {
                    field.reportCircularReference();
                }
                // Fields already in the set are not walked again, so a field reached along two
                // paths is collected once.
                if (!dependencies.contains(field))
                {
                    collectFieldReferences(field, dependencies, flags);
                }
            }
        }
        finally
        {
            // The flag is cleared even when a cycle throws, so a later walk starts clean.
            collecting = false;
        }
    }

    /**
     * Sets the fields this one depends on directly.
     *
     * @throws SaveLoadException where the list holds something that is not a field
     */
    void setDependencies(List fields) throws SaveLoadException
    {
        // Every entry is checked before anything is stored, so a bad list leaves the old
        // dependencies in place.
        for (Iterator it = fields.iterator(); it.hasNext();)
        {
            if (!(it.next() instanceof DataField2))
            {
                throw new SaveLoadException(ReportDefinitionResources.getFactory(), "InvalidFieldDependency");
            }
        }
        this.dependencies = new ArrayList(fields);
    }

    /**
     * Thrown from collectDependencies when the field is met again while its own dependencies are
     * being collected.
     */
    void reportCircularReference() throws DependencyException
    {
        throw new DependencyException(ReportDefinitionResources.getFactory(), "CircularFieldReference", getName());
    }

    void addDelegate(DelegatingFormulaField delegate)
    {
        delegates.add(delegate);
    }

    /**
     * Tells the listeners, and through them the objects that refer to the field, of a change.
     */
    void notifyChanged(ChangeType change, Object info)
    {
        fireChange(change, info);
    }

    // ------------------------------------------------------------------ identity

    public ReportContext2 getReportContext()
    {
        return context;
    }

    /**
     * The field manager the field belongs to.
     */
    public ReportObjectFactory getFieldDefinitions()
    {
        return owner;
    }

    /**
     * The descriptor that finds the field again through a field manager; null for a field that
     * cannot be looked up.
     */
    public FieldDescriptor getDescriptor()
    {
        return null;
    }

    /**
     * The kind of the field, as its descriptor tells; NONE for a field without one.
     */
    public ReportObjectType getObjectType()
    {
        FieldDescriptor descriptor = getDescriptor();
        // With this base's getDescriptor, which returns null, the kind is NONE.
        return descriptor == null ? ReportObjectType.NONE : descriptor.getKind();
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public String getName()
    {
        return getFieldName();
    }

    public String getShortName()
    {
        return getName();
    }

    void setName(String name)
    {
        this.fieldName = name;
        // Renaming marks the field dirty but, unlike setFormulaText, sends no change notice.
        this.dirty = true;
    }

    /**
     * The name by which the field is found among the fields of the report.
     */
    public String getFullName()
    {
        return getName();
    }

    /**
     * The alias where the field has one, otherwise its name.
     */
    String getDisplayName()
    {
        // A null or empty alias falls back to the name.
        return alias != null && alias.length() > 0 ? alias : getName();
    }

    /**
     * The field's own text where it has one, otherwise its display name.
     */
    public String getDisplayText()
    {
        // The fallback runs from text to alias to name: with no text and the alias Cust, the
        // result is Cust.
        return text != null && text.length() > 0 ? text : getDisplayName();
    }

    public String getAlias()
    {
        return alias;
    }

    void setAlias(String alias)
    {
        this.alias = alias;
        this.dirty = true;
    }

    public String getComment()
    {
        return comment;
    }

    /**
     * The field as formulas refer to it: its name in braces.
     */
    public String getFormulaForm()
    {
        return "{" + getName() + "}";
    }

    /**
     * Whether formulas must put the field's name in braces; a name of letters, digits and
     * underscores alone needs none.
     */
    public boolean needsBraces()
    {
        String name = getName();
        if (name == null || name.length() == 0)
        {
            // A null or empty name always needs braces.
            return true;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Any character other than a letter, digit or underscore forces braces: Order Date
            // needs them, Order_Date does not.
            if (!Character.isLetterOrDigit(c) && c != '_')
            {
                return true;
            }
        }
        // A name of word characters still needs braces when it starts with a digit: 2nd does, Q2
        // does not.
        return Character.isDigit(name.charAt(0));
    }

    /**
     * The name with every character that formulas do not take in a name preceded by the prefix.
     */
    String escapeText(char prefix)
    {
        String name = getName();
        StringBuffer escaped = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Braces and the prefix itself are escaped; with prefix ~ the name a{b~ becomes
            // a~{b~~.
            if (c == '{' || c == '}' || c == prefix)
            {
                escaped.append(prefix);
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    public int getPosition()
    {
        return position;
    }

    void setPosition(int position)
    {
        this.position = position;
    }

    public int getPriority()
    {
        return priority;
    }

    void setPriority(int priority)
    {
        this.priority = priority;
    }

    // ------------------------------------------------------------------ formula

    /**
     * The formula that gives the field its value; a field without one is referred to by its
     * formula form.
     */
    public String getFormulaText()
    {
        // A field with no text of its own returns its formula form, for example {Amount};
        // DataField overrides this and returns the possibly null text itself.
        return formulaText != null ? formulaText : getFormulaForm();
    }

    void setFormulaText(String text)
    {
        this.formulaText = text;
        this.dirty = true;
        // The current value came from the old text, so it is dropped; the last value is kept.
        this.currentValue = null;
        notifyChanged(ChangeType.FIELD_FORMULA, text);
    }

    /**
     * Drops the formula text and the values computed from it.
     */
    void resetFormula()
    {
        this.formulaText = null;
        this.currentValue = null;
        // Unlike setFormulaText, this marks nothing dirty and notifies no one.
        this.lastValue = null;
    }

    public FormulaInfo.Syntax getSyntax()
    {
        return syntax;
    }

    /**
     * The formula text; this base keeps no locality-specific form, so the text is the same either
     * way.
     */
    public String getExpandedText(boolean useDefaultLocality)
    {
        return getFormulaText();
    }

    public boolean isFormulaField()
    {
        return false;
    }

    // ------------------------------------------------------------------ type

    public ValueType getValueType()
    {
        return valueType;
    }

    void setField(ValueType type)
    {
        // Listeners hear only of a real change; setting the same type again is silent.
        if (type != this.valueType)
        {
            this.valueType = type;
            notifyChanged(ChangeType.VALUE_TYPE_CHANGED, type);
        }
    }

    public FormulaValueType getFormulaValueType()
    {
        return FormulaValueType.fromValueType(getValueType());
    }

    public int getSize()
    {
        return size;
    }

    public boolean isNumeric()
    {
        return getValueType().isNumeric();
    }

    /**
     * Numbers lean right, everything else left.
     */
    public Alignment getAlignment()
    {
        return isNumeric() ? Alignment.RIGHT : Alignment.LEFT;
    }

    /**
     * Whether summaries may be taken over the field: fields whose values cannot be compared, such
     * as blobs and pictures, and the fields kept out of summaries cannot.
     */
    public boolean isSummarizable()
    {
        ValueType type = getValueType();
        // Summaries are refused first, then BLOB, BITMAP, OBJECT and any undefined type.
        return !isSummaryExcluded() && type != ValueType.BLOB && type != ValueType.BITMAP
            && type != ValueType.OBJECT && !type.isUndefined();
    }

    /**
     * Whether the field is kept out of summaries; summaries are.
     */
    public boolean isSummaryExcluded()
    {
        return isSummary();
    }

    public boolean isReversed()
    {
        return false;
    }

    // ------------------------------------------------------------------ kinds

    public boolean isSummary()
    {
        return false;
    }

    public boolean isDatabaseField()
    {
        return false;
    }

    public boolean isRunningTotalField()
    {
        return false;
    }

    /**
     * Whether the field has a value per group rather than per record.
     */
    public boolean isGroupLevel()
    {
        return isSummary();
    }

    public boolean isRecordField()
    {
        return !isGroupLevel();
    }

    /**
     * Whether the field's value is known only while pages are printed.
     */
    public boolean isPrintTimeField()
    {
        return false;
    }

    /**
     * Whether the field has a value per page.
     */
    public boolean isPageLevelField()
    {
        return false;
    }

    /**
     * Whether the value changes from record to record.
     */
    public boolean isRowDependent()
    {
        return isRecordField();
    }

    /**
     * Whether the value comes from the data rather than from the report alone: a field reads the
     * records, or summarizes them.
     */
    public boolean isDataDependent()
    {
        // True here, so isConstant is false for this base; DataField narrows the answer to its
        // dependencies.
        return true;
    }

    /**
     * Whether the field is computed by the report rather than read.
     */
    public boolean isComputed()
    {
        return isFormulaField();
    }

    public boolean isAggregate()
    {
        return isSummary();
    }

    /**
     * Whether the field is bound to a source of its own, such as a cube of multidimensional data.
     */
    public boolean isDataBound()
    {
        return false;
    }

    public boolean isPropertyField()
    {
        return false;
    }

    public boolean isGrouped()
    {
        return isGroupLevel();
    }

    public boolean isSummarized()
    {
        return isSummary();
    }

    // ------------------------------------------------------------------ state

    public FormulaValue getCurrentValue()
    {
        return currentValue;
    }

    public FormulaValue getLastValue()
    {
        return lastValue;
    }

    void setLastValue(FormulaValue value)
    {
        this.lastValue = value;
    }

    /**
     * Takes a newly computed value: the current one becomes the last, unless the value starts a
     * fresh run. Returns the last value.
     */
    FormulaValue evaluateWith(FormulaValue value, boolean freshContext)
    {
        // A fresh run drops the last value so nothing carries over from an earlier evaluation;
        // otherwise the value being replaced becomes the last value.
        this.lastValue = freshContext ? null : this.currentValue;
        this.currentValue = value;
        return this.lastValue;
    }

    /**
     * Takes the value computed for the index-th record and returns the index of the next.
     */
    int evaluateIndexed(FormulaValue value, int index, boolean freshContext)
    {
        // Index 0 always starts fresh: record 0 leaves no last value and returns 1, and record 1
        // then keeps record 0's value as last and returns 2.
        evaluateWith(value, freshContext || index == 0);
        return index + 1;
    }

    /**
     * The value a null of the field's type stands for.
     */
    public FormulaValue getDefaultValue()
    {
        Value value = Value.defaultFor(getValueType());
        // A default that is not a FormulaValue gives null instead of a failed cast.
        return value instanceof FormulaValue ? (FormulaValue) value : null;
    }

    /**
     * The current value as text, empty where there is none.
     */
    public String getTextValue()
    {
        return currentValue == null ? "" : currentValue.toString();
    }

    public boolean hasPreviousValue()
    {
        return lastValue != null;
    }

    /**
     * Whether a value follows the current one: the current one has not been taken yet.
     */
    public boolean hasNextValue()
    {
        // Compared by identity, so this is false only when the current value is null or is the
        // very object held as the last value.
        return currentValue != null && currentValue != lastValue;
    }

    /**
     * Throws the cached values away.
     */
    void setState(FieldState state)
    {
        this.state = state;
        // Only CLEARED drops the values; any other state is just recorded.
        if (state == FieldState.CLEARED)
        {
            this.currentValue = null;
            this.lastValue = null;
        }
    }

    public boolean isDataReady()
    {
        return currentValue != null;
    }

    public boolean isEvaluated()
    {
        // Either value is enough, so a field counts as evaluated until setState(CLEARED) or
        // resetFormula drops both.
        return currentValue != null || lastValue != null;
    }

    public boolean isPending()
    {
        // Pending means the field could run but holds no value yet.
        return isRunnable() && !isEvaluated();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isVisible()
    {
        return !hidden;
    }

    public boolean isTyped()
    {
        return !getValueType().isUndefined();
    }

    /**
     * Whether the field belongs to a field manager.
     */
    public boolean isInitialized()
    {
        return owner != null;
    }

    public boolean isAvailable()
    {
        return isInitialized() && isTyped();
    }

    public boolean isComplete()
    {
        // A complete field needs both a non-empty name and a defined type.
        return getName() != null && getName().length() > 0 && isTyped();
    }

    /**
     * Whether a formula field's text compiles; other fields have none to compile.
     */
    public boolean isCompiled()
    {
        return true;
    }

    public boolean isFormulaValid()
    {
        return isCompiled();
    }

    public boolean isValid()
    {
        return isFormulaValid() && isTyped();
    }

    public boolean isRunnable()
    {
        // Running needs a valid formula and a field manager; unlike isValid, it does not need a
        // type.
        return isFormulaValid() && isInitialized();
    }

    /**
     * Whether the definition may be changed: only formula fields are edited.
     */
    public boolean isMutable()
    {
        return isFormulaField();
    }

    public boolean isReadOnly()
    {
        return !isMutable();
    }

    public boolean isLocked()
    {
        return isReadOnly();
    }

    public boolean isFrozen()
    {
        // With this base, this covers any field that is not a formula field and already holds a
        // value.
        return isReadOnly() && isEvaluated();
    }

    /**
     * Whether the value stays the same for the whole report.
     */
    public boolean isConstant()
    {
        // isDataDependent is true in this base, so only a subclass that answers false, such as a
        // formula reading no data fields, can be constant.
        return !isDataDependent() && !isPrintTimeField();
    }

    /**
     * Whether the field is evaluated later than the records are read.
     */
    public boolean isDeferred()
    {
        return isPrintTimeField() || isPageLevelField();
    }

    public boolean isSuppressed()
    {
        return hidden;
    }

    public boolean isEnabled()
    {
        return isRunnable() && !isSuppressed();
    }

    public boolean isOptional()
    {
        return !isRequired();
    }

    /**
     * Whether some object of the report refers to the field.
     */
    public boolean isRequired()
    {
        // Delegates count as well as references, so a field with only a delegate is still
        // required.
        return isReferenced() || !delegates.isEmpty();
    }

    public boolean isSelected()
    {
        return isReferenced();
    }

    public boolean isFormatted()
    {
        return isTyped() && !isConstant();
    }

    public boolean isOverridden()
    {
        return !delegates.isEmpty();
    }

    public boolean isSecure()
    {
        return false;
    }

    public boolean isExpanded()
    {
        // String.valueOf turns nulls into text, so the comparison works when either side is null.
        // With this base's getExpandedText both sides are the same, so only a subclass that
        // overrides it can make this true.
        return !String.valueOf(getExpandedText(false)).equals(String.valueOf(getFormulaText()));
    }

    public boolean isIndexed()
    {
        return position >= 0;
    }

    public boolean isUnique()
    {
        return delegates.isEmpty();
    }

    public boolean isQualified()
    {
        // A dot anywhere in the full name counts, for example Orders.Amount.
        return getFullName() != null && getFullName().indexOf('.') >= 0;
    }

    // ------------------------------------------------------------------ persistence

    /**
     * Writes the field's own data: value type and size.
     */
    void writeBody(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The value type is written as a short and the size as an int; readFields reads them back
        // in this order.
        writer.writeShort(valueType.intValue());
        writer.writeInt(size);
    }

    /**
     * Reads what writeBody wrote.
     */
    void readFields(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // Must mirror writeBody exactly: the type short first, then the size int.
        valueType = ValueType.fromInt(reader.readShort());
        size = reader.readInt();
    }

    /**
     * Writes a reference to the field, which its field manager reads back as the field.
     */
    void writeReference(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The owner decides how the field is written, so a field must have a field manager before
        // it can be referred to in an archive.
        owner.writeField(this, writer);
    }

    public String toString()
    {
        // A field named Amount prints as its class name followed by <Amount>.
        return getClass().getName() + "<" + getName() + ">";
    }
}
