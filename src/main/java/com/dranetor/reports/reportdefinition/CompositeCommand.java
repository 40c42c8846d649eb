/*
 * An abstract composite command whose restoreAll undoes every sub-command in reverse order, so the
 * last change made is the first removed.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

public abstract class CompositeCommand extends CompositeReportCommand {

    public CompositeCommand(ReportDocument pReportDocument, String name) {
        super(pReportDocument, name);
    }

    /**
     * Undo all sub-commands, last first.
     */
    protected void restoreAll() throws CrystalException {
        for (int i = getCommandCount() - 1; i >= 0; i--) {
            getCommand(i).undo();
        }
    }
}
