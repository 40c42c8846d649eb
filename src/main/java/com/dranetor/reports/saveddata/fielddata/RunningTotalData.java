package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.RunningTotalFieldDefinition;
import com.dranetor.reports.reportdefinition.AbstractFieldDef;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.saveddata.changes.FieldChangeChecker;

import java.util.List;

/** 
 * The RunningTotalData stores data associated with a running total field.
 * The grouping context, the summarized items and the evaluation
 * settings are saved so that changes to the field can be detected.
 */
public class RunningTotalData extends FieldValueData implements ChangeListener
{
    /** 
     * The zero based index of the group context of the running total.
     * If the field does not have group context, this will be set to
     * -1.
     */
    private int index = -1;
    /** 
     * The condition field that the running total will use for the
     * optional 'group' conditions.
     */
    private ChartDataSource conditionField;
    /**
     * The base item that this running total is summarizing.
     */
    private DataField2 primaryItem = null;
    /**
     * The summary operation used by the running total
     */
    private com.dranetor.reports.reportdefinition.SummaryOperation orderSpec = null;
    /**
     * The secondary item of the running total.
     */
    private DataField2 secondaryItem = null;
    /**
     * Evaluation option of the running total.
     */
    private int evalOption = 0;
    /**
     * The sequence of this entry in the total list.
     */
    private int sequence = 0;
    /**
     * The rank of this entry in the total list.
     */
    private int rank = 0;
    /**
     * Change tracking for the primary item when it is a running total
     */
    private RunningTotalSummaryData primaryTotals = null;
    /**
     * Change tracking for the secondary item when it is a running total
     */
    private RunningTotalSummaryData secondaryTotals = null;
    /**
     * Determines when the running total is evaluated
     */
    private AbstractFieldDef.DepthLevel evaluationMode = AbstractFieldDef.DepthLevel.DEFAULT;
    /**
     * Determines when the running total gets reset.
     */
    private int resetCount = 0;
    /**
     * True when the running total uses a condition.
     */
    private boolean usesCondition = false;
    /**
     * Last known value
     */
    private Value cachedValue;


    /**
     * Indicates a blank entry (no condition field).
     */
    private static final int NO_ID = 0xFFFF;

	/**
	 *  class default constructor
	 */
	private RunningTotalData()
	{
	}
	
    /**
    * Constructor to record running total settings.
    * @param field The 'running total' definition to create the state for
    */
	public RunningTotalData(ChartItemRef field)
    {
        // Case and tag values are zero for running totals.
        super(field, 0, 0);
        // Without a group area, index stays -1, meaning there is no group context.
        GroupArea gArea = field.getGroupArea();
        if (gArea != null)
        {
            // Look up the group context
            ReportDefinition section = (ReportDefinition)gArea.getContainer();
            index = section.indexOfGroupArea(gArea);
        }
        // Store information relative to the group context
        conditionField = field.getCrossTab();
        primaryItem = field.getSummarizedField();
        orderSpec = field.getSummaryOperation();
        secondaryItem = field.getSecondaryField();
        evalOption = field.getSummaryParameter();
        evaluationMode = field.getEvaluationMode();
        // The listener lets onChange drop the reference when the summarized item is
        // destroyed.
        if (primaryItem != null)
        {
            primaryItem.addChangeListener(this);
            if (primaryItem instanceof RunningTotalFieldDefinition)
            {
                // This holds because a fresh object has no totals yet. Change tracking is created
                // only for items that are themselves running totals.
                Assertions.check(primaryTotals == null);
                primaryTotals = new RunningTotalSummaryData((RunningTotalFieldDefinition)primaryItem);
            }
        }
        // When primary and secondary are the same object, it is registered only once.
        // onChange applies the same test, so each add has exactly one remove.
        if (secondaryItem != null && primaryItem != secondaryItem)
        {
            secondaryItem.addChangeListener(this);
            if (secondaryItem instanceof RunningTotalFieldDefinition)
            {
                Assertions.check(secondaryTotals == null);
                secondaryTotals = new RunningTotalSummaryData((RunningTotalFieldDefinition)secondaryItem);
            }
        }
        usesCondition = field.usesCondition();
        resetCount = field.getIndex();
    }

    /** 
     * Get the summary operation of the running total.
     * @return The summary operation.
     */
    public com.dranetor.reports.reportdefinition.SummaryOperation getOrderSpec()
    {
        return orderSpec;
    }
    /** 
     * Get the base item that generates the totals.
     * @return Field that the running total summarizes
     */
    public DataField2 getPrimaryItem()
    {
        return primaryItem;
    }

    /**
    * Getter to retrieve the running total's total-sequence.
    * @return the running total's total-sequence.
    */
    public int getSequence()
    {
        return sequence;
    }

    /**
    * Setter to store the running total's total-sequence.
    */
    public void setSequence(int seq)
    {
        sequence = seq;
    }
    /**
    * getter to read the running total's rank
    */
    public int getRank()
    {
        return rank;
    }
    /**
    * setter to store the running total's rank
    */
    public void setRank(int seq)
    {
        rank = seq;
    }
    /**
    * Determine whether the state of this instance is valid for the running
    * total that another field represents
    * @param tTime The running total to check for validity against this instance's state
    * @param tables The tables used to check the summarized fields
    * @return True if the value in this running total is no longer 
    * valid for the running total represented by tTime
    */
    public boolean hasChanged(ChartItemRef tTime, List tables)
    {
        // Compares every stored setting with tTime and then the summarized fields themselves. The
        // first change found decides the result.
        GroupArea gArea = tTime.getGroupArea();
        int i = -1;
        // Look up a new group index
        if (gArea != null)
        {
            ReportDefinition section = (ReportDefinition)gArea.getContainer();
            i = section.indexOfGroupArea(gArea);
        }
        // A null conditionField skips the condition comparison. resetCount counts only when
        // usesCondition is true, since && binds tighter than ||. orderSpec must be non-null here;
        // a released primaryItem counts as a change.
        boolean changed = index != i || conditionField != null && !conditionField.equals(tTime.getCrossTab()) || primaryItem == null || !primaryItem.equals(tTime.getSummarizedField()) || !orderSpec.equals(tTime.getSummaryOperation()) || evalOption != tTime.getSummaryParameter() || evaluationMode != tTime.getEvaluationMode() || usesCondition != tTime.usesCondition() || usesCondition && resetCount != tTime.getIndex();
        // Compare the secondary item
        if (secondaryItem != null)
        {
            changed |= !secondaryItem.equals(tTime.getSecondaryField());
        }
        else
        {
            changed |= tTime.getSecondaryField() != null;
        }
        // The more costly table checks run only when all stored settings still match.
        if (!changed)
        {
            // Need to also test the summarized item to ensure it
            // hasn't changed
            DataField2 tart = tTime.getSummarizedField();
            // A plain DataField is checked against the tables. A running total is checked through
            // primaryTotals, which exists only because the constructor or readFields created it
            // for that item type.
            if (tart instanceof DataField)
            {
                changed = FieldChangeChecker.hasChanged((DataField)tart, tables);
            }
            if (!changed && tart instanceof RunningTotalFieldDefinition)
            {
                Assertions.check(primaryTotals != null, "Running total item is null.");
                changed = primaryTotals.hasChanged((RunningTotalFieldDefinition)tart, tables);
            }
        }
        if (!changed)
        {
            // The secondary item gets the same two checks, but only when nothing has changed so
            // far.
            DataField2 altItem = tTime.getSecondaryField();
            if (null != altItem)
            {
                if (altItem instanceof DataField)
                {
                    changed = FieldChangeChecker.hasChanged((DataField)altItem, tables);
                }
                if (!changed && altItem instanceof RunningTotalFieldDefinition)
                {
                    RunningTotalSummaryData altTotals = (secondaryItem == primaryItem) ? primaryTotals : secondaryTotals;
                    Assertions.check(altTotals != null );
                    changed = altTotals.hasChanged((RunningTotalFieldDefinition)altItem, tables);
                }
            }
        }
        return changed;
    }

	/**  
	 * When the message equals 2 (destroyed), set the items to null,
	 * when the message sender is one of them.
	 * @param sender The object sending the message
	 * @param message The message to handle
	 * @param arg The value to handle the message against
	 */
	public void onChange(Object sender, ChangeType message, Object arg)
    {
        // The base class runs first. It clears item when the item itself was destroyed, and marks
        // the state changed.
        Assertions.check(null != sender);
        super.onChange(sender, message, arg);
        if (message.getCode() == 2)
        {
            // Destruction of either item releases both references.
            if ((sender == primaryItem) || (sender == secondaryItem))
            {
                // Release both items when either one is destroyed
                if (null != secondaryItem)
                {
                    // A shared primary and secondary item was registered only once, so it is
                    // removed only once.
                    if (primaryItem != secondaryItem)
                    {
                        secondaryItem.removeChangeListener(this);
                    }
                }
                secondaryItem = null;
                primaryItem.removeChangeListener(this);
                primaryItem = null;
            }
        }
    }

    /**
     * Nulling item makes the base record write no item reference and non-locatable placement. It
     * also sends the cache slot below to the usesCondition branch. The item is put back
     * afterwards.
     */
    public void writeWithoutItem(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
    {
        DataField2 save = item;
        item = null;
        writeTo(objectWriter, objFactory);
        item = save;
    }

    public void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First write the block header.
        objectWriter.startRecord(20, 0x701, 4);

        // Write members of the base class.
		super.writeTo(objectWriter, objFactory);
        
        // Write new members.
        objectWriter.writeInt(index);
        // Write a non-empty identifier if we have a condition field
        boolean condit = conditionField != null;
        // The flag comes first, so the reader knows whether the condition's position follows.
        objectWriter.writeBoolean(condit);
        if (condit)
        {
            // This is the condition's position in its owner's list. The id written at the end of
            // the record takes precedence on read when present.
            objectWriter.writeShort(positionOf(objFactory.createRecordSet(), conditionField));
        }
        // This order must match readFields exactly: index, flag, position, primary, operation,
        // unused enum, secondary, evalOption, sequence, evaluationMode, resetCount, boolean, id.
        writeField(objFactory, primaryItem, objectWriter);
        objectWriter.writeByte(orderSpec.getCode());
        objectWriter.writeByte(0); // Unused value, always written as 0.
        writeField(objFactory, secondaryItem, objectWriter);
        objectWriter.writeShort(evalOption);
        objectWriter.writeShort(sequence);
        objectWriter.writeByte(evaluationMode.getValue());
        objectWriter.writeInt(resetCount);
        AbstractFieldDef field = (AbstractFieldDef)getItem();
        // This slot holds either cache freshness or usesCondition. readFields always reads it back
        // into usesCondition.
        if (field != null && field.isDataReady())
        {
            objectWriter.writeBoolean(!isCacheStale());
        }
        else
        {
            objectWriter.writeBoolean(usesCondition);
        }
        // Write the condition field id
        if (condit)
        {
            objectWriter.writeShort(conditionField.getId());
        }
        objectWriter.endRecord();
    }

    public static RunningTotalData read(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        // The private constructor leaves defaults, such as index -1, for any trailing fields an
        // older record lacks.
        RunningTotalData rsData = new RunningTotalData();
        rsData.readFields(objectReader, objFactory);
        return rsData;
    }
    
    protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First read the block header.
        objectReader.startRecord(20, 0x701, 2);

        // Read members of the base class.
        super.readFields(objectReader, objFactory);

        // Read new members.
        index = objectReader.readInt();

        boolean hasCondition = objectReader.readBoolean();
        if (hasCondition)
        {
            int locCode = objectReader.readUnsignedShort();
            ReportDefinition definition = objFactory.createRecordSet();
            Assertions.check(definition != null);
            // NO_ID marks an empty position. conditionField then stays null until the id below is
            // read.
            if (locCode != NO_ID)
            {
                conditionField = definition.getChartDataSource(locCode);
            }
        }

        // Registration mirrors the constructor, so notifications clear archived items too.
        primaryItem = readItem(objFactory, objectReader);
        if (primaryItem != null)
        {
            primaryItem.addChangeListener(this);
            if (primaryItem instanceof RunningTotalFieldDefinition)
            {
                Assertions.check(primaryTotals == null);
                primaryTotals = new RunningTotalSummaryData((RunningTotalFieldDefinition)primaryItem);
            }
        }
        orderSpec = com.dranetor.reports.reportdefinition.SummaryOperation.fromCode(objectReader.readByte());
        // Skip the unused value
        objectReader.readByte();
        // Trailing groups are optional. A shorter record keeps the defaults for every group it
        // lacks. secondaryItem and evalOption always travel together.
        if (objectReader.bytesRemaining() > 0)
        {
            secondaryItem = readItem(objFactory, objectReader);
            if (null != secondaryItem && primaryItem != secondaryItem)
            {
                secondaryItem.addChangeListener(this);
                if (secondaryItem instanceof RunningTotalFieldDefinition)
                {
                    Assertions.check(secondaryTotals == null);
                    secondaryTotals = new RunningTotalSummaryData((RunningTotalFieldDefinition)secondaryItem);
                }
            }
            evalOption = objectReader.readUnsignedShort();
        }
        if (objectReader.bytesRemaining() > 0)
        {
            sequence = objectReader.readUnsignedShort();
        }
        if (objectReader.bytesRemaining() > 0)
        {
            evaluationMode = AbstractFieldDef.DepthLevel.fromValue(objectReader.readByte());
        }
        // resetCount and usesCondition share one group. Either both are present or neither is.
        if (objectReader.bytesRemaining() > 0)
        {
            resetCount = objectReader.readInt();
            usesCondition = objectReader.readBoolean();
        }

        // If the stored flag says no condition but the current item uses one, the value is
        // computed and cached. The flag is then set, so later comparisons agree with the item.
        if (hasCondition)
        {
            AbstractFieldDef axe = getSummaryItem();
            if (!usesCondition && axe != null && axe.usesCondition())
            {
                cachedValue = axe.getCurrentValue();
                usesCondition = true;
            }
            // When the id is present, it replaces the position-based lookup above. The id must
            // resolve to a condition.
            if (objectReader.bytesRemaining() > 0)
            {
                // Read the condition field id
                int locCode = objectReader.readShort();
                ReportDefinition definition = objFactory.createRecordSet();
                Assertions.check(definition != null);
                conditionField = findCrossTab(definition, (short)locCode);
                Assertions.check(conditionField != null);
            }
        }
        objectReader.endRecord();
    }

    /**
     * The cross-tab's position among the report's cross-tabs; NO_ID where the report lacks it.
     */
    private static int positionOf(ReportDefinition definition, ChartDataSource crossTab)
    {
        for (int i = 0; definition.getChartDataSource(i) != null; i++)
        {
            if (definition.getChartDataSource(i) == crossTab)
            {
                return i;
            }
        }
        return NO_ID;
    }

    /**
     * The report's cross-tab with the id, or null.
     */
    private static ChartDataSource findCrossTab(ReportDefinition definition, short id)
    {
        for (int i = 0; definition.getChartDataSource(i) != null; i++)
        {
            if (definition.getChartDataSource(i).getId() == id)
            {
                return definition.getChartDataSource(i);
            }
        }
        return null;
    }

    /**
     * item is assigned directly, not through setItem. No listener is added, and the field read
     * from the archive is replaced. getSummaryItem inside readFields still saw the archived item.
     */
    public static RunningTotalData readWithItem(ArchiveReader reader, final ReportObjectFactory objFactory, DataField2 theField)
                 throws ArchiveException
    {
        RunningTotalData data = new RunningTotalData();
        data.readFields(reader, objFactory);
        data.item = theField;
        return data;
    }

    /** 
     * Get the running total field this data belongs to
     * @return The running total field
     */
    public AbstractFieldDef getSummaryItem()
    {
        // item must be an AbstractFieldDef or null.
        return (AbstractFieldDef)getItem();
    }


    /**
     * Retrieves the cached value for the running total. Returns null if there is none
     * @return the cached value if there is one.
     */
    public Value getCachedValue()
    {
        // Returns null whenever nothing has been cached.
        if (cachedValue == null)
        {
            item.getCurrentValue();
        }
        return cachedValue;
    }

    /**
     * Retrieve whether the cache value is stale or not.
     * @return True if it is stale, false otherwise
     */
    public boolean isCacheStale()
    {
        // This is a reference comparison. An equal but distinct current value counts as stale, and
        // an empty cache is never stale.
        return cachedValue != null && cachedValue != item.getCurrentValue();
    }

    /**
     * Clear the cached value
     */
    public void clearCache()
    {
        cachedValue = null;
    }
}
