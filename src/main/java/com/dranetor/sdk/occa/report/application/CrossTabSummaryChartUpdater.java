/*
 * Only removals matter: a() returns at once for an insert. For a removal it reads the summary
 * field at the index while it is still there, then strips every chart data field whose formula
 * form matches it, compared without regard to case. It must run before the summary is removed, or
 * the index would point at another summary.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

/**
 * Keeps the charts of a report in step with the summaries of its cross-tabs.
 */
final class CrossTabSummaryChartUpdater
{
    private CrossTabSummaryChartUpdater()
    {
    }

    /**
     * Before a summary of the cross-tab is inserted (insert) or removed at the index: a removed
     * summary's field is taken out of the data fields of the report's charts, which plot it no
     * longer.
     */
    static void a(ICrossTabObject crossTab, int index, boolean insert, ReportDefController controller)
    {
        if (insert)
            return;
        IField removed = crossTab.getCrossTabDefinition().getSummaryFields().getSummary(index).getSummaryField();
        ReportObjects charts = controller.for__4(ReportObjectKind.chart);
        for (int i = 0; i < charts.size(); i++)
        {
            Fields dataFields = ((IChartObject) charts.getReportObject(i)).getChartDefinition().getDataFields();
            // Walks backward so a removal does not shift entries still to be checked: with fields
            // 0 to 3 and matches at 1 and 2, removing 2 and then 1 leaves the fields that were at
            // 0 and 3.
            for (int j = dataFields.size() - 1; j >= 0; j--)
            {
                if (dataFields.getField(j).getFormulaForm().equalsIgnoreCase(removed.getFormulaForm()))
                    dataFields.remove(j);
            }
        }
    }
}
