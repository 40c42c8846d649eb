/*
 * Describes one summary value and how it is saved, named and written as a formula. The
 * constructors funnel into one base constructor. A chart reference copies operation, parameter and
 * fields from a summary of its source, or falls back to DEFAULT with no fields. save writes the
 * running flag, area indices, cross-tab location, placement and seven chart indices before
 * saveFields, and load reads them back in that exact order, so the two must change together. Group
 * levels come from the context's zero-based group area index plus one; they feed the descriptor
 * and the formula form. Containers register through attach and detach, and the first one
 * registered is the chart object.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A summary field: a summary operation over a field of the records of the whole report, of a
 * group, or of a cell of a cross-tab. A running summary accumulates from record to record. The
 * chart and grid containers that show the summary register with it.
 */
public class ChartItemRef extends AbstractFieldDef
{
    /**
     * The names of the summary functions formulas call, by operation code.
     */
    private static final String[] FUNCTION_NAMES = {
        "Sum", "Average", "Variance", "StdDev", "Maximum", "Minimum", "Count", "PopulationVariance",
        "PopulationStdDev", "DistinctCount", "Correlation", "Covariance", "WeightedAverage", "Median",
        "PthPercentile", "NthLargest", "NthSmallest", "Mode", "NthMostFrequent"
    };

    /**
     * When true, the summary is evaluated at each record rather than at its group's end. It is
     * fixed at construction and is the first value save writes.
     */
    private final boolean running;
    /**
     * The area pair whose group the summary covers; null means the whole report, which makes
     * getIndex return 0.
     */
    private final GroupArea groupArea;

    /**
     * For a summary shown as a percentage: the area pair of the total it is a percentage of (the
     * report's pair for the grand total); null for other summaries.
     */
    private final GroupArea percentageArea;
    /**
     * Set only by the placed group constructor and the copy constructor; save does not write it,
     * so a loaded summary has it null.
     */
    private AbstractFieldDef.SummaryLocation summaryLocation;
    /**
     * Holds the cross-tab, or a chart reference's source; load leaves it null until setCrossTab is
     * called.
     */
    private ChartDataSource crossTab;
    private AbstractFieldDef.CrossTabLocation crossTabLocation;
    private int placement;
    /**
     * Seven slots in fixed order: group level, summary index, field index, series, row, column and
     * value. They stay 0 except in chart references, copies and loaded summaries.
     */
    private final int[] chartIndices = { 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Raw list of SectionContainer objects in attach order, kept free of duplicates by attach.
     */
    private final List containers = new ArrayList();

    /**
     * A summary in the group area; of the whole report where the area is null.
     */
    ChartItemRef(ReportContext2 context, SummaryOperation operation, boolean running, int parameter,
                 DataField2 field, DataField2 secondField, GroupArea area)
    {
        // Passes no percentage area, so getMinIndex equals getIndex.
        this(context, operation, running, parameter, field, secondField, area, null);
    }

    /**
     * A summary in the group area shown as a percentage of the total of the other area pair.
     */
    ChartItemRef(ReportContext2 context, SummaryOperation operation, boolean running, int parameter,
                 DataField2 field, DataField2 secondField, GroupArea area, GroupArea percentageArea)
    {
        // The base constructor takes the operation after the field. The copy constructor passes
        // position back as this parameter, and getFormulaForm writes it first for operations that
        // have one.
        super(context, field, operation, secondField, parameter);
        this.running = running;
        this.groupArea = area;
        this.percentageArea = percentageArea;
    }

    /**
     * A summary placed in a group area.
     */
    ChartItemRef(ReportContext2 context, GroupArea area, DataField2 field, SummaryOperation operation, DataField2 secondField,
                 int parameter, AbstractFieldDef.SummaryLocation location, int placement, boolean running)
    {
        this(context, operation, running, parameter, field, secondField, area);
        this.summaryLocation = location;
        this.placement = placement;
    }

    /**
     * A summary of the cells of a cross-tab.
     */
    ChartItemRef(ReportContext2 context, ChartDataSource crossTab, DataField2 field, SummaryOperation operation,
                 DataField2 secondField, int parameter, AbstractFieldDef.CrossTabLocation location, int placement)
    {
        // No group area is passed, so getIndex is 0. usesCondition still returns true because
        // crossTab is set just after.
        this(context, operation, false, parameter, field, secondField, null);
        this.crossTab = crossTab;
        this.crossTabLocation = location;
        this.placement = placement;
    }

    /**
     * A chart's reference to a value of the chart source: the summary of the source at
     * summaryIndex, where it has one, taken at the group level and in the series, row, column and
     * value the other indices give.
     */
    ChartItemRef(ReportContext2 context, ChartDataSource source, int groupLevel, int summaryIndex, int fieldIndex,
                 int seriesIndex, int rowIndex, int columnIndex, int valueIndex)
    {
        // summaryOf gives null for a missing source or an index outside 0 to getItemCount minus 1.
        // For example, index 3 on a source with 3 items gives null, and the private constructor
        // then falls back to DEFAULT with no fields.
        this(context, summaryOf(source, summaryIndex), source);
        int[] indices = { groupLevel, summaryIndex, fieldIndex, seriesIndex, rowIndex, columnIndex, valueIndex };
        // The array is final, so its elements are overwritten in the slot order the getters read.
        System.arraycopy(indices, 0, chartIndices, 0, indices.length);
    }

    private ChartItemRef(ReportContext2 context, ChartItemRef summary, ChartDataSource source)
    {
        // Takes operation, parameter and both fields from the source's summary, but never its
        // running flag or group area, so the reference always sits at level 0.
        this(context, summary == null ? SummaryOperation.DEFAULT : summary.operation, false,
             summary == null ? 0 : summary.position, summary == null ? null : summary.dataField1,
             summary == null ? null : summary.dataField2, null);
        // The chart source itself goes here, not the summary's own cross-tab.
        this.crossTab = source;
        this.crossTabLocation = summary == null ? null : summary.crossTabLocation;
    }

    private static ChartItemRef summaryOf(ChartDataSource source, int summaryIndex)
    {
        return source != null && summaryIndex >= 0 && summaryIndex < source.getItemCount() ? source.getItem(summaryIndex) : null;
    }

    /**
     * A summary like the other one, shown in no container yet.
     */
    ChartItemRef(ChartItemRef other)
    {
        this(other.context, other.operation, other.running, other.position, other.dataField1, other.dataField2,
             other.groupArea, other.percentageArea);
        // Copies every field except containers, including summaryLocation, which save does not
        // keep.
        this.summaryLocation = other.summaryLocation;
        this.crossTab = other.crossTab;
        this.crossTabLocation = other.crossTabLocation;
        this.placement = other.placement;
        // Copies the values, so later changes to the other summary's indices do not reach this
        // one.
        System.arraycopy(other.chartIndices, 0, chartIndices, 0, chartIndices.length);
    }

    /**
     * Writes the running flag, the indices of the summary's area pairs among the report's (-1 for
     * none), its cross-tab location, placement and chart indices, then what saveFields writes.
     * The cross-tab of a cross-tab summary is set again when the cross-tab is read.
     */
    void save(ArchiveWriter writer, List pairs) throws SaveLoadException, ArchiveException
    {
        writer.writeBoolean(running);
        // Only positions are written, so load must receive the pairs list in the same order.
        writer.writeInt(pairs.indexOf(groupArea));
        writer.writeInt(pairs.indexOf(percentageArea));
        // Stores the enum ordinal, so reordering the CrossTabLocation constants would change how
        // saved data reads back.
        writer.writeInt(crossTabLocation == null ? -1 : crossTabLocation.ordinal());
        writer.writeInt(placement);
        // Always writes all seven, matching the fixed-length read in load.
        for (int i = 0; i < chartIndices.length; i++)
        {
            writer.writeInt(chartIndices[i]);
        }
        saveFields(writer);
    }

    /**
     * Reads what save wrote; the summarized fields are left in idMap for resolveSummaryFields.
     */
    static ChartItemRef load(ArchiveReader reader, ReportContext2 context, List pairs, List idMap)
        throws SaveLoadException, ArchiveException
    {
        boolean running = reader.readBoolean();
        int area = reader.readInt();
        int percentageArea = reader.readInt();
        // Starts with DEFAULT and no fields, which loadBaseFields fills in later. A stored -1
        // gives null; any other index must lie within pairs, or get throws.
        ChartItemRef summary = new ChartItemRef(context, SummaryOperation.DEFAULT, running, 0, null, null,
            area < 0 ? null : (GroupArea) pairs.get(area), percentageArea < 0 ? null : (GroupArea) pairs.get(percentageArea));
        int location = reader.readInt();
        // -1 means no location; any other value is an ordinal looked up in values().
        summary.crossTabLocation = location < 0 ? null : AbstractFieldDef.CrossTabLocation.values()[location];
        summary.placement = reader.readInt();
        for (int i = 0; i < summary.chartIndices.length; i++)
        {
            summary.chartIndices[i] = reader.readInt();
        }
        // Must come last, matching where saveFields sits in save.
        summary.loadBaseFields(reader, idMap, false);
        return summary;
    }

    void setCrossTab(ChartDataSource crossTab)
    {
        this.crossTab = crossTab;
    }

    public boolean isSummary()
    {
        return true;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * A summary of a group, or of a cross-tab's cells, is taken on the group conditions.
     */
    public boolean usesCondition()
    {
        // A chart reference also counts, since its source is kept in crossTab.
        return groupArea != null || crossTab != null;
    }

    /**
     * A running summary is evaluated at each record, another at the end of its group.
     */
    public AbstractFieldDef.DepthLevel getEvaluationMode()
    {
        return running ? AbstractFieldDef.DepthLevel.RECORD : AbstractFieldDef.DepthLevel.GROUP;
    }

    public GroupArea getGroupArea()
    {
        return groupArea;
    }

    /**
     * The group level the summary is taken at, counted from 1; 0 for the whole report.
     */
    public int getIndex()
    {
        // For example, the group area at index 1 in the context gives level 2.
        return groupArea == null ? 0 : context.indexOfGroupArea(groupArea) + 1;
    }

    /**
     * The area pair of the total a percentage summary is a percentage of; null for others.
     */
    GroupArea getPercentageArea()
    {
        return percentageArea;
    }

    /**
     * The group level the summary is taken at: the highest level of its range.
     */
    public int getMaxIndex()
    {
        return getIndex();
    }

    /**
     * The group level of the total a percentage summary is a percentage of (0 for the grand
     * total): the lowest level of its range. Other summaries have their own level.
     */
    public int getMinIndex()
    {
        // For example, a level 3 summary shown as a percentage of the level 1 group total gives a
        // minimum of 1 and a maximum of 3.
        return percentageArea == null ? getIndex() : context.indexOfGroupArea(percentageArea) + 1;
    }

    public ChartDataSource getCrossTab()
    {
        return crossTab;
    }

    /**
     * The summary's definition, by which it is found again or created anew.
     */
    public FieldDescriptor getDescriptor()
    {
        // The running flag, summaryLocation and crossTab are not part of the definition. The last
        // argument is -1 for a plain summary and the percentage level otherwise.
        return new SummaryDefinition(descriptorOf(dataField1), descriptorOf(dataField2), operation, position,
                                     getIndex(), crossTabLocation, placement,
                                     percentageArea == null ? -1 : getMinIndex());
    }

    private static FieldDescriptor descriptorOf(DataField2 field)
    {
        return field == null ? null : field.getDescriptor();
    }

    /**
     * The operation over the summarized fields, such as "sum (Amount)".
     */
    public String getName()
    {
        // A missing field gives empty text rather than null, so describeOperation always receives
        // two strings.
        String first = dataField1 == null ? "" : dataField1.getDisplayText();
        String second = dataField2 == null ? "" : dataField2.getDisplayText();
        return describeOperation(first, second);
    }

    /**
     * The summary as formulas call it, such as Sum ({Orders.Amount}, {Orders.Country}, "monthly"):
     * the function of the operation over the fields, with the group's condition field and
     * condition for a group summary.
     */
    public String getFormulaForm()
    {
        StringBuffer form = new StringBuffer();
        int code = operation.getCode();
        // The table order must match the operation codes; codes past its end fall back to the
        // operation's toString.
        form.append(code < FUNCTION_NAMES.length ? FUNCTION_NAMES[code] : operation.toString());
        form.append(" (");
        if (SummaryOperation.hasParameter(operation))
        {
            // For example, a position of 5 writes "(5, " before the fields.
            form.append(position).append(", ");
        }
        form.append(dataField1 == null ? "" : dataField1.getFormulaForm());
        if (dataField2 != null)
        {
            form.append(", ").append(dataField2.getFormulaForm());
        }
        // Level n reads the group descriptor at n - 1. Report-level summaries and chart references
        // have level 0, so their form ends after the fields.
        int level = getIndex();
        if (level > 0)
        {
            GroupCondition condition = context.getGroupDescriptor(level - 1).getGroupCondition();
            DataField2 conditionField = condition.getFormat();
            if (conditionField != null)
            {
                form.append(", ").append(conditionField.getFormulaForm());
                String text = FormulaFormatter.formatCondition(conditionField.getValueType(), condition.getSectionCode());
                // The quoted condition is added only when its text is non-empty.
                if (text.length() > 0)
                {
                    form.append(", \"").append(text).append('"');
                }
            }
        }
        form.append(')');
        return form.toString();
    }

    public int getGroupLevel()
    {
        // Slot 0 comes from the chart, apart from getIndex, which derives from the group area.
        return chartIndices[0];
    }

    public int getSummaryIndex()
    {
        return chartIndices[1];
    }

    public int getFieldIndex()
    {
        return chartIndices[2];
    }

    public int getSeriesIndex()
    {
        return chartIndices[3];
    }

    public int getRowIndex()
    {
        return chartIndices[4];
    }

    public int getColumnIndex()
    {
        return chartIndices[5];
    }

    public int getValueIndex()
    {
        return chartIndices[6];
    }

    public ReportObjectType getObjectType()
    {
        return ReportObjectType.THIRD;
    }

    void attach(SectionContainer container)
    {
        // Skips a container that is already attached, so a single detach removes it fully.
        if (!containers.contains(container))
        {
            containers.add(container);
        }
    }

    void detach(SectionContainer container)
    {
        containers.remove(container);
    }

    /**
     * The first chart or grid container that shows the summary; null where none does.
     */
    public SectionContainer getChartObject()
    {
        // Only the earliest attached container is returned; once it detaches, the next one takes
        // its place.
        return containers.isEmpty() ? null : (SectionContainer) containers.get(0);
    }

    /**
     * Whether the summary may be selected in a chart: it summarizes a field.
     */
    public boolean isSelectable()
    {
        // A chart reference whose index matched no summary has no first field, so it cannot be
        // selected.
        return dataField1 != null && operation != SummaryOperation.PLACE_HOLDER;
    }
}
