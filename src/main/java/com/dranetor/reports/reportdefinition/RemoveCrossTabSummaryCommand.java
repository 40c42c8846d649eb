/*
 * Command tied to one summary of a ChartDataSource, identified by its index. create rejects bad
 * arguments, builds the command and executes it. perform only asks
 * CrossTabCommand.SummaryValidator whether the summary at that index is removable. undo removes
 * that summary, adds a placeholder summary when none are left, refreshes any layout and notifies
 * structure listeners.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

public class RemoveCrossTabSummaryCommand extends CrossTabCommand
{
    /**
     * Index of the summary in the data source; fixed at construction and used by both perform and
     * undo.
     */
    private int crossTabIndex;
    
    public static CrossTabCommand create(final ChartDataSource chartDataSource, final int crossTabIndex, final boolean undoable) throws CrystalException {
        // A null source must be rejected before the constructor, which calls
        // chartDataSource.getReportDocument().
        if (crossTabIndex < 0 || chartDataSource == null) {
            throw new InvalidArgumentException();
        }
        final CrossTabCommand reportCommand2 = new RemoveCrossTabSummaryCommand(chartDataSource, crossTabIndex, undoable);
        reportCommand2.execute();
        return reportCommand2;
    }
    
    private RemoveCrossTabSummaryCommand(final ChartDataSource chartDataSource, final int crossTabIndex, final boolean undoable) {
        // The document is taken from the data source itself, and the undoable flag is passed
        // straight to CrossTabCommand.
        super(chartDataSource.getReportDocument(), "RemoveCrossTabSummaryCommand", chartDataSource, undoable);
        this.crossTabIndex = crossTabIndex;
    }
    
    /**
     * Checks that the summary at the index can be removed.
     */
    @Override
    public void perform() throws InvalidArgumentException {
        CrossTabCommand.SummaryValidator.checkRemovable((ChartDataSource)this.getTarget(), this.crossTabIndex);
    }
    
    /**
     * Removes the summary at the stored index, which the assertion expects to be the cross-tab's
     * summary there.
     */
    @Override
    public void undo() {
        final ChartDataSource chartDataSource = (ChartDataSource)this.getTarget();
        final ChartItemRef summary = (ChartItemRef)chartDataSource.getItem(this.crossTabIndex);
        Assertions.check(chartDataSource.findEntry(this.crossTabIndex) == summary);
        chartDataSource.removeSummary(this.crossTabIndex);
        // Without any summary left, a placeholder summary keeps the grid populated.
        if (chartDataSource.getItemCount() == 0) {
            chartDataSource.addSummary(this.getModel().getObjectFactory().createFormulaField(ReportDefinitionResources.loadString(this.getModel().getLocale(), "GRIDPLACEHOLDERLABEL"), FormulaField.Kind.PLACEHOLDER), SummaryOperation.PLACE_HOLDER, null, 0);
            // The layout is updated only when the source has one.
            if (chartDataSource.hasLayout()) {
                chartDataSource.updateLayout();
            }
        }
        // Listeners are notified on every undo, whether or not a placeholder was added.
        chartDataSource.notifyStructureChanged();
    }
}
