/*
 * Serves as the base for report fields computed by a summary operation over one summarized field,
 * an optional secondary field and an integer parameter. It registers itself as a change listener
 * on both referenced fields and keeps those registrations in step when either field is replaced.
 * When a referenced field is deleted, it drops that field, and it forwards every change as a
 * field-definition change. Saving writes each referenced field as a type and index pair. Loading
 * queues those pairs in idMap, and resolveSummaryFields turns them back into fields, either at
 * once or after every field of the owner has been read.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.ValueType;

import java.util.List;
import java.util.Set;

/**
 * Base of the fields that summarize another field: summaries and running totals. Such a field
 * applies a summary operation to a summarized field and, for the operations that take two, to a
 * secondary field; the nth operations take a parameter N. It listens to the fields it summarizes
 * and drops a field that is deleted.
 */
public abstract class AbstractFieldDef extends DataField2 implements ChangeListener
{
    /**
     * Value written for a field reference that is not set.
     */
    private static final int NO_FIELD = 65535;

    /**
     * May be null, and may be the same object as dataField2.
     */
    protected DataField2 dataField1;
    protected DataField2 dataField2;
    protected SummaryOperation operation = SummaryOperation.DEFAULT;

    /**
     * The parameter of the operation: N of the nth operations, P of the percentile.
     */
    protected int position;

    /**
     * The descriptor that names the field, set with its name.
     */
    protected RunningTotalFieldID fieldId;

    protected AbstractFieldDef(ReportContext2 context)
    {
        super(context);
    }

    /**
     * The setters register this object as a listener; when summarized and secondary are the same
     * field, addChangeListener is called once for each reference.
     */
    protected AbstractFieldDef(ReportContext2 context, DataField2 summarized, SummaryOperation operation,
                               DataField2 secondary, int position)
    {
        super(context);
        this.operation = operation;
        this.position = position;
        setSummarizedField(summarized);
        setSecondaryField(secondary);
    }

    /**
     * Where a group summary is placed.
     */
    public enum SummaryLocation
    {
        GROUP_HEADER,
        GROUP_FOOTER
    }

    /**
     * Where a cross-tab summary is placed.
     */
    public enum CrossTabLocation
    {
        CELL,
        ROW_TOTAL,
        COLUMN_TOTAL,
        GRAND_TOTAL
    }

    /**
     * At which level a running total is evaluated; the stored form is the value.
     */
    public enum DepthLevel
    {
        DEFAULT(0),
        RECORD(1),
        GROUP(2);

        private final int value;

        private DepthLevel(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * The level with the value; an unknown value gives DEFAULT.
         */
        public static DepthLevel fromValue(int value)
        {
            // Linear scan over the three levels: 2 gives GROUP, while 7 gives DEFAULT, just as 0
            // does.
            for (DepthLevel level : values())
            {
                if (level.value == value)
                {
                    return level;
                }
            }
            return DEFAULT;
        }
    }

    void setName(String name)
    {
        super.setName(name);
        // fieldId is rebuilt on every rename through this method, so it follows the current name.
        this.fieldId = RunningTotalFieldID.create(name);
    }

    public DataField2 getSummarizedField()
    {
        return dataField1;
    }

    public DataField2 getSecondaryField()
    {
        return dataField2;
    }

    public SummaryOperation getSummaryOperation()
    {
        return operation;
    }

    public int getSummaryParameter()
    {
        return position;
    }

    void setSummarizedField(DataField2 field)
    {
        // The old field keeps the listener when it is also the secondary field, because that
        // reference still needs its notifications.
        if (dataField1 != null && dataField1 != dataField2)
        {
            dataField1.removeChangeListener(this);
        }
        dataField1 = field;
        if (field != null)
        {
            field.addChangeListener(this);
        }
    }

    void setSecondaryField(DataField2 field)
    {
        // Mirrors setSummarizedField: a field still held as the summarized field keeps the
        // listener.
        if (dataField2 != null && dataField2 != dataField1)
        {
            dataField2.removeChangeListener(this);
        }
        dataField2 = field;
        if (field != null)
        {
            field.addChangeListener(this);
        }
    }

    /**
     * The type of the summary's values where none was set: counts and the statistics are numbers,
     * the operations that pick a value of the field have the field's type, and sums and averages
     * of currency stay currency.
     */
    public ValueType getValueType()
    {
        // A type that was set explicitly wins; without a summarized field there is nothing to
        // derive from, so the unset type is returned.
        if (!valueType.isUndefined() || dataField1 == null)
        {
            return valueType;
        }
        int code = operation.getCode();
        // These operations return one of the field's own values, so they share its type.
        if (code == SummaryOperation.MAXIMUM_CODE || code == SummaryOperation.MINIMUM_CODE
            || code == SummaryOperation.MODE_CODE || code == SummaryOperation.NTH_LARGEST_CODE
            || code == SummaryOperation.NTH_SMALLEST_CODE || code == SummaryOperation.NTH_MOST_FREQUENT_CODE)
        {
            return dataField1.getValueType();
        }
        boolean keepsCurrency = code == SummaryOperation.SUM_CODE || code == SummaryOperation.AVERAGE_CODE
            || code == SummaryOperation.MEDIAN_CODE || code == SummaryOperation.PTH_PERCENTILE_CODE
            || code == SummaryOperation.WEIGHTED_AVERAGE_CODE;
        // A sum of a currency field gives CURRENCY, a sum of a number field gives NUMBER, and any
        // operation not in these lists gives NUMBER even over currency.
        return keepsCurrency && dataField1.getValueType() == ValueType.CURRENCY ? ValueType.CURRENCY : ValueType.NUMBER;
    }

    /**
     * Stops listening to the summarized fields.
     */
    void resetConditions()
    {
        // The references themselves stay set; only the listening stops.
        if (dataField1 != null)
        {
            dataField1.removeChangeListener(this);
        }
        if (dataField2 != null)
        {
            dataField2.removeChangeListener(this);
        }
    }

    /**
     * A summarized field that is deleted is dropped; every change of one is passed on to the
     * listeners of this field.
     */
    public void onChange(Object subject, ChangeType change, Object info)
    {
        // Changes from subjects that are neither referenced field are ignored.
        if (subject != dataField1 && subject != dataField2)
        {
            return;
        }
        // Both references are compared, so a field used as both summarized and secondary is
        // cleared from both, while its listener is removed once.
        if (change == ChangeType.DELETED)
        {
            ((DataField2) subject).removeChangeListener(this);
            if (subject == dataField1)
            {
                dataField1 = null;
            }
            if (subject == dataField2)
            {
                dataField2 = null;
            }
        }
        // Deletions are forwarded too, after the references are cleared, so listeners already see
        // the field without the deleted input.
        notifyChanged(ChangeType.FIELD_DEFINITION, subject);
    }

    /**
     * The operation over the display texts of the fields, such as "Sum (Amount)".
     */
    String describeOperation(String field1, String field2)
    {
        // The operation appears through its string form; a null or empty second text leaves out
        // the comma and second name.
        String fields = field2 == null || field2.length() == 0 ? field1 : field1 + ", " + field2;
        return operation + " (" + fields + ")";
    }

    /**
     * The field as formulas name it: the prefix and its escaped name in braces.
     */
    String buildFormulaText(char prefix)
    {
        // The prefix appears both as the first character inside the braces and as the argument
        // passed to escapeText.
        return "{" + prefix + escapeText(prefix) + "}";
    }

    /**
     * Whether the field restarts or is evaluated on a condition, such as a group.
     */
    public abstract boolean usesCondition();

    /**
     * Whether a summarized field is a summary or summarizes one.
     */
    public boolean usesSummaries()
    {
        return usesSummaries(dataField1) || usesSummaries(dataField2);
    }

    private static boolean usesSummaries(DataField2 field)
    {
        // Recurses through chains of summarizing fields, so a field that summarizes another such
        // field, which in turn summarizes a summary, also gives true.
        return field != null && (field.isSummary() || field instanceof AbstractFieldDef && ((AbstractFieldDef) field).usesSummaries());
    }

    public void collectDependencies(Set dependencies, SectionFlags flags) throws DependencyException
    {
        // The base dependencies come first, followed by those of each referenced field; a null
        // field is passed on as it stands.
        super.collectDependencies(dependencies, flags);
        collectFieldReferences(dataField1, dependencies, flags);
        collectFieldReferences(dataField2, dependencies, flags);
    }

    /**
     * Writes the base data, name, operation and parameter, then each summarized field as its kind
     * and its index among the fields of that kind.
     */
    void saveFields(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The order written here must match loadBaseFields exactly: body, name, short operation
        // code, int parameter, then two type and index pairs.
        writeBody(writer);
        writer.writeString(getName());
        writer.writeShort(operation.getCode());
        writer.writeInt(position);
        writeFieldIndex(writer, dataField1);
        writeFieldIndex(writer, dataField2);
    }

    private void writeFieldIndex(ArchiveWriter writer, DataField2 field)
    {
        // A null field is written as type NONE with index NO_FIELD, which resolveSummaryFields
        // reads back as no field; otherwise the index is the field's position in the owner, which
        // must be a FieldItem for the cast to succeed.
        writer.writeInt(field == null ? ReportObjectType.NONE.getValue() : field.getObjectType().getValue());
        writer.writeInt(field == null ? NO_FIELD : ((FieldItem) owner).indexOf(field));
    }

    /**
     * Reads what saveFields wrote. The summarized fields come as two entries of idMap; they are
     * resolved at once where resolveNow is set, otherwise by resolveSummaryFields once every field
     * has been read.
     */
    void loadBaseFields(ArchiveReader reader, List idMap, boolean resolveNow) throws SaveLoadException, ArchiveException
    {
        readFields(reader);
        // Using setName rather than a plain assignment rebuilds fieldId from the loaded name.
        setName(reader.readString());
        operation = SummaryOperation.fromCode(reader.readShort());
        position = reader.readInt();
        // Each entry reuses FieldSortSpec: direction carries the saved object type and index
        // carries the saved index.
        for (int i = 0; i < 2; i++)
        {
            FieldSortSpec entry = new FieldSortSpec();
            entry.field = this;
            entry.direction = ReportObjectType.fromValue(reader.readInt());
            entry.index = reader.readInt();
            // resolveSummaryFields reads positions 0 and 1, so the list given here must hold no
            // earlier entries if they are to be this field's.
            idMap.add(entry);
        }
        if (resolveNow)
        {
            resolveSummaryFields(idMap);
        }
    }

    /**
     * Resolves the first two entries of idMap into the summarized and the secondary field.
     *
     * @throws SaveLoadException where an entry names no field of the owner
     */
    void resolveSummaryFields(List idMap) throws SaveLoadException, ArchiveException
    {
        for (int i = 0; i < 2 && i < idMap.size(); i++)
        {
            FieldSortSpec entry = (FieldSortSpec) idMap.get(i);
            DataField2 field = null;
            // An index of NO_FIELD or above leaves the reference null; a smaller index that
            // findField cannot match for that type stops the load with an exception.
            if (entry.index < NO_FIELD)
            {
                field = ((FieldItem) owner).findField(entry.direction, entry.index);
                if (field == null)
                {
                    throw new SaveLoadException(ReportDefinitionResources.getFactory(), "InvalidSummaryFieldDefIndex");
                }
            }
            // Entry 0 is the summarized field and entry 1 the secondary field; the setters move
            // the listener registrations, and with only one entry the secondary field is left as
            // it was.
            if (i == 0)
            {
                setSummarizedField(field);
            }
            else
            {
                setSecondaryField(field);
            }
        }
    }
}
