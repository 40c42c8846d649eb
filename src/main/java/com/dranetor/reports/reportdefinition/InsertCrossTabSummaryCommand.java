/*
 * Adds an existing summary to a cross-tab data source as a command. Both factories reject null
 * arguments, and create passes position -1. The constructor takes the SummaryDefinition from the
 * field's descriptor. perform reuses the chart item the object factory already has for that
 * summary, or creates one from its field, secondary field, operation, parameter, scope and
 * options. It then removes a default summary at index 0 if there is one, inserts the item at the
 * given position and updates the layout.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

/**
 * Command for inserting an existing summary in a cross-tab object.
 */
public class InsertCrossTabSummaryCommand extends CrossTabCommand
{
    private SummaryDefinition summary;
    private int position;

    /**
     * Factory method for creating the insert summary command.
     */
    public static InsertCrossTabSummaryCommand create(ChartDataSource dataSource, AbstractFieldDef source, boolean draw)
            throws CrystalException
    {
        // What -1 means as a position is up to insertSummary.
        return createAtPosition(dataSource, source, -1, draw);
    }

    /**
     * Factory method for creating the insert summary command at a given position.
     */
    public static InsertCrossTabSummaryCommand createAtPosition(ChartDataSource source, AbstractFieldDef summary,
                                                         int position, boolean draw)
            throws CrystalException
    {
        if ((source == null) || (summary == null))
        {
            throw new CommandException();
        }
        return new InsertCrossTabSummaryCommand(source, summary, position, draw);

    }

    private InsertCrossTabSummaryCommand(ChartDataSource source, AbstractFieldDef a, int position, boolean draw)
    {
        super(source.getReportDocument(), "InsertCrossTabSummaryCommand",source, draw);

        // The descriptor must be a SummaryDefinition, or the cast throws ClassCastException.
        summary = (SummaryDefinition) a.getDescriptor();
        this.position = position;
    }

    public void perform()
    {
        ChartDataSource source = (ChartDataSource) getTarget();
        FieldItem fi  = (FieldItem) getModel().getObjectFactory();
        SummaryDefinition inner = summary;
        ChartItemRef chartItem = (ChartItemRef) fi.getFieldFor(inner);

        if (chartItem == null)
        {
            DataField2 field = fi.getFieldFor(inner.getField());
            DataField2 subField = fi.getFieldFor(inner.getSecondaryField());

            chartItem = fi.createCrossTab(source, field, inner.getOperation(), subField, inner.getOperationParameter(), inner.getScope(), inner.getOptions());
        }

        // Removing the default summary first means the inserted item replaces it and is not added
        // next to it.
        if (source.hasDefaultSummary())
            source.removeSummary(0);

        source.insertSummary(chartItem, position);
        source.updateLayout();
    }
}
