/*
 * Moves an analysis object and accepts only a group section, a report header or a report footer as
 * the target. When the object actually changes section and its report kind is GROUP, a command
 * that updates default chart titles is set up. That command runs after the move and is undone
 * before the move is undone.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.TwipPoint;

class MoveAnalysisObjectCommand extends MoveObjectCommand
{
    private ReportCommandBase analysisCommand;
    
    public static MoveObjectCommand create(final ReportDocument reportDocument, final ReportSectionBase reportSectionBase, final ReportSection reportSection, final TwipPoint point) throws InvalidArgumentException {
        if (reportDocument == null || reportSectionBase == null || reportSection == null || point == null) {
            throw new InvalidArgumentException();
        }
        // Any other kind of section is rejected with a message that names the object kind.
        if (!reportSection.isGroupSection() && !reportSection.isReportHeader() && !reportSection.isReportFooter()) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InsertOnlyInGroupSectionOrReportHeaderFooters", "AnalysisObject");
        }
        final MoveAnalysisObjectCommand moveAnalysisObjectCommand = new MoveAnalysisObjectCommand(reportDocument, reportSectionBase, reportSection, point);
        moveAnalysisObjectCommand.validate();
        return moveAnalysisObjectCommand;
    }
    
    private MoveAnalysisObjectCommand(final ReportDocument reportDocument, final ReportSectionBase reportSectionBase, final ReportSection reportSection, final TwipPoint point) {
        super("MoveAnalysisObjectCommand", reportDocument, reportSectionBase, reportSection, point);
        this.analysisCommand = null;
    }
    
    @Override
    protected void setup() throws CrystalException {
        super.setup();
        final ReportSectionBase reportSectionBase = (ReportSectionBase)this.getTarget();
        // Staying in the same section leaves the titles unchanged, so no extra command is made.
        if (this.getFieldAt(this.targetSectionIndex) == reportSectionBase.getSection()) {
            return;
        }
        if (reportSectionBase.getReportKind() == ReportKind.GROUP) {
            this.analysisCommand = UpdateChartDefaultTitlesCommand.create(this.getDocument(), reportSectionBase);
            this.analysisCommand.setup();
        }
    }
    
    @Override
    protected void perform() throws CrystalException {
        super.perform();
        if (this.analysisCommand != null) {
            ((ReportCommand)this.analysisCommand).setTarget(this.findObject(this.objectIndex));
            this.analysisCommand.redo();
        }
    }
    
    @Override
    protected void undo() throws CrystalException {
        // The title change is undone first, the reverse of perform.
        if (this.analysisCommand != null) {
            this.analysisCommand.undo();
        }
        super.undo();
    }
    
    @Override
    protected void dispose() {
        if (this.analysisCommand != null) {
            this.analysisCommand.dispose();
            this.analysisCommand = null;
        }
        super.dispose();
    }
}
