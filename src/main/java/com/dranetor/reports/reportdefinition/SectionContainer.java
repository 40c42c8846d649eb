package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Report object holding a list of items and a list of group conditions.
 */
public abstract class SectionContainer extends ChartReportObjectBase implements ChartGroupTarget {

    // the items held by this container
    protected List items = new ArrayList();

    // list of GroupCondition objects
    protected List conditions = new ArrayList();

    // true if the elements in the collection can't change
    protected boolean readOnly = false;

    // true once the references in conditions or values have been resolved
    protected boolean resolved = false;

    /**
     * Constructor
     */
    SectionContainer(ReportContext2 context) {
        super(context);
    }

    /**
     * Releases all items before the superclass releases its references.
     */
    void release() {
        // Items are detached before the superclass is disposed, while this container is still
        // intact.
        clearItems();
        super.release();
    }

    // documented in superclass
    public void onChange(Object event, ChangeType sendingSwitch,
                            Object context) {
        // nothing to do.
    }

    /**
     * get number of items
     * @return Return the number of items
     */
    public int getItemCount() {
        return (items.size());
    }

    /**
     * get the item
     * @param itemIndex index of item to return
     */
    public ChartItemRef getItem(int itemIndex) {
        // Only the upper bound is asserted. A negative index reaches List.get, which throws
        // IndexOutOfBoundsException.
        Assertions.check(itemIndex < items.size());
        return ((ChartItemRef)items.get(itemIndex));
    }

    /**
     * Replace an item with another
     * @param itemIndex Old item
     * @param newItem New item to replace with
     */
    public void setItem(int itemIndex, ChartItemRef newItem) {
        ChartItemRef oldItem = getItem(itemIndex);
        Assertions.check(oldItem != null);
        // The old item is detached before its slot is overwritten. The new item is attached only
        // after it is stored in the list.
        oldItem.detach(this);

        items.set(itemIndex, newItem);
        newItem.attach(this);
    }

    /**
     * Add a new item
     * @param newItem Item to add
     */
    public void addItem(ChartItemRef newItem) {
        items.add(newItem);
        newItem.attach(this);
    }

    /**
     * Remove an item
     * @param itemIndex index of item to remove
     */
    public void removeItem(int itemIndex) {
        ChartItemRef item = getItem(itemIndex);
        Assertions.check(item != null);
        // The item leaves the list before it is detached, so the list no longer holds it during
        // detach.
        items.remove(itemIndex);
        item.detach(this);
    }

    /**
     * Clear all items
     */
    public void clearItems() {
        // Items are only detached inside the loop and the list is cleared afterwards, so indices
        // stay valid throughout.
        for (int i = 0; i < items.size(); i++) {
            ChartItemRef item = getItem(i);
            item.detach(this);
        }
        items.clear();
    }

    /**
     * checks the consistency of hierarchical and rotational axis values against the count
     * of group conditions and if there is an inconsistency it suggests how to fix it
     * @param hierarchicalAxisSpecified the hierarchical axis is currently specified
     * @param rotationalAxisSpecified the rotational axis is currently specified
     * @return int representing the consistency or what would make the state consistent
     */
    public int checkState(boolean hierarchicalAxisSpecified,
                          boolean rotationalAxisSpecified) {
        // Returns 0 when both axes or neither axis is specified and there is at least one
        // condition. Returns 1 when exactly one axis is specified and there are exactly two
        // conditions. Otherwise returns -1. Example: one axis with three conditions gives -1.
        int count = getModelCount();
        if ((rotationalAxisSpecified && hierarchicalAxisSpecified)
                || ((!rotationalAxisSpecified) && !hierarchicalAxisSpecified)) {
            if (count > 0) {
                return 0;
            }
        } else if (((!rotationalAxisSpecified) && hierarchicalAxisSpecified)
                || (rotationalAxisSpecified && (!hierarchicalAxisSpecified))) {
            if (count == 2) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Returns the number of group conditions.
     */
    public int getConditionCount() {
        return conditions.size();
    }

    /**
     * Return index of an item
     */
    public int indexOfItem(ChartItemRef chart) {
        return (items.indexOf(chart));
    }

    /**
     * This method will return the formatting field descriptor associated with a group
     * condition object at a specific index. If the index is past the last condition
     * null is returned
     */
    public DataField2 getFormatAt(int nIndex) {
        // An index at or past the end gives null rather than an assertion failure.
        if (nIndex >= conditions.size()) {
            return null;
        }
        ReportObjectModel objGroupCondition = getModel(nIndex);
        return objGroupCondition.getFormat();
    }

    /**
     * return the number of group conditions.
     */
    public int getModelCount() {
        return conditions.size();
    }

    /**
     * return the GroupCondition at the given index.
     */
    public ReportObjectModel getModel(int conditionIndex) {
        Assertions.check(conditionIndex < conditions.size());
        // Stored elements are GroupCondition; they are returned under the wider ReportObjectModel
        // type.
        return ((GroupCondition)conditions.get(conditionIndex));
    }

    /**
     * Sets a GroupCondition object at a specific index
     */
    abstract void setCondition(int nIndex, GroupCondition objCondition);

    /**
     * Adds a GroupCondition object to the end of the list
     */
    abstract void addCondition(GroupCondition objCondition);

    /**
     * Removes the GroupCondition object at a specific index
     */
    abstract void removeCondition(int nIndex);

    /**
     * Removes and discards all group conditions
     */
    void clearConditions() {
        // Removal goes through the iterator, so the list shrinks without a
        // ConcurrentModificationException. Each condition is discarded only after it has left the
        // list.
        for (Iterator ptr = conditions.iterator(); ptr.hasNext();) {
            GroupCondition condition = (GroupCondition)ptr.next();
            ptr.remove();
            condition.discard();
        }
    }

    public int getModelTotal() {
        return conditions.size();
    }

    /**
     * Items get the flags before conditions do. Both counts are read once, so the lists must not
     * change during the loops.
     */
    protected void applyFlags(Set flagSet, SectionFlags mergeOptions) {
        int cItems = items.size();
        for (int nItem = 0; nItem < cItems; nItem++) {
            ChartItemRef item = getItem(nItem);
            DataField2.applyFieldFlags(item, flagSet, mergeOptions);
        }

        int cConditions = conditions.size();
        for (int nCondition = 0; nCondition < cConditions; nCondition++) {
            GroupCondition condition = (GroupCondition)getModel(nCondition);
            condition.applyFlags(flagSet, mergeOptions);
        }
    }

    /**
     * Always true for this class.
     */
    public boolean isContainer() {
        return (true);
    }

    /**
     * True if the elements in the collection can't change.
     */
    public boolean isReadOnly() {
        return (readOnly);
    }

    public void setReadOnly(boolean bReadOnly) {
        readOnly = bReadOnly;
    }

    /**
     * Indicates that the references in conditions or values have been resolved
     */
    public boolean isResolved() {
        return (resolved);
    }

    /**
     * Indicates if every condition has a format field and every item is set
     */
    public boolean isComplete() {
        // An empty container counts as complete.
        int cConditions = conditions.size();
        int cItems = items.size();
        for (int nCondition = 0; nCondition < cConditions; nCondition++) {
            DataField2 objField = getFormatAt(nCondition);
            if (objField == null) {
                return (false);
            }
        }

        for (int nItem = 0; nItem < cItems; nItem++) {
            ChartItemRef objField = getItem(nItem);
            if (objField == null) {
                return (false);
            }
        }

        return (true);
    }

    /**
     * The type of the record the chart's data is written in; the record of the next type closes
     * it.
     */
    abstract int getRecordType();

    /**
     * Each item shows in this chart and each condition listens to its field.
     */
    public void attach() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).attach(this);
        }
        for (int i = 0; i < conditions.size(); i++) {
            ((GroupCondition)conditions.get(i)).setActive(true);
        }
        resolved = true;
    }

    public void collect(Set fields, SectionFlags sectionFlags) {
        applyFlags(fields, sectionFlags);
    }

    /**
     * A new group goes after the groups the chart keeps; otherwise it replaces the first.
     */
    public int findGroupIndex(boolean keepExisting, boolean groupingEnabled) {
        return (keepExisting && groupingEnabled) ? getConditionCount() : 0;
    }

    public void setGroup(int index, GroupCondition group) {
        if (index < getConditionCount()) {
            setCondition(index, group);
        } else {
            addCondition(group);
        }
    }

    /**
     * The read-only flag and the items (as field references) in the chart's record, then one
     * record per condition and an empty closing record. readRecords takes them back.
     */
    void writeChart(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException {
        writer.startRecord(getRecordType(), 1792, 4);
        writeItems(writer);
        writer.writeInt(conditions.size());
        writer.endRecord();
        for (int i = 0; i < conditions.size(); i++) {
            ((GroupCondition)conditions.get(i)).writeTo(writer, context);
        }
        writer.startRecord(getRecordType() + 1, 1792, 4);
        writer.endRecord();
    }

    /**
     * Reads what writeChart wrote; the caller has entered the chart's record.
     */
    void readRecords(ArchiveReader reader) throws SaveLoadException, ArchiveException {
        readItems(reader);
        int nConditions = reader.readInt();
        reader.endRecord();
        readConditions(reader, nConditions);
        reader.startRecord(getRecordType() + 1, 1792, 101);
        reader.endRecord();
    }

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException {
        writer.writeShort(this.objectId);
        writeItems(writer);
        writer.writeInt(conditions.size());
        for (int i = 0; i < conditions.size(); i++) {
            ((GroupCondition)conditions.get(i)).writeTo(writer, this.chartSource);
        }
    }

    public void read(ArchiveReader reader) throws SaveLoadException, ArchiveException {
        this.objectId = reader.readShort();
        readItems(reader);
        readConditions(reader, reader.readInt());
        attach();
    }

    private void writeItems(ArchiveWriter writer) throws SaveLoadException, ArchiveException {
        writer.writeBoolean(readOnly);
        writer.writeInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            this.chartSource.getObjectFactory().writeField(getItem(i), writer);
        }
    }

    private void readItems(ArchiveReader reader) throws SaveLoadException, ArchiveException {
        clearItems();
        readOnly = reader.readBoolean();
        int nItems = reader.readInt();
        for (int i = 0; i < nItems; i++) {
            addItem((ChartItemRef)this.chartSource.getObjectFactory().readField(reader));
        }
    }

    private void readConditions(ArchiveReader reader, int nConditions) throws SaveLoadException, ArchiveException {
        clearConditions();
        for (int i = 0; i < nConditions; i++) {
            GroupCondition condition = new GroupCondition(this.chartSource);
            condition.read(reader, this.chartSource, null);
            addCondition(condition);
        }
    }
}
