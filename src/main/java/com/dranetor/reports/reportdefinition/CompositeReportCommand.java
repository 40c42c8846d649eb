/*
 * Groups child report commands so they act as one. setup, perform, undo and update each visit the
 * children first to last, in the order they were added. canUndo holds only when every child can
 * undo, so an empty group reports true.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;

import java.util.ArrayList;

public abstract class CompositeReportCommand extends ReportCommandBase {
    private ArrayList commands;

    public CompositeReportCommand(ReportDocument document, String name) {
        super(document, name);
        this.commands = new ArrayList();
    }

    /**
     * Accepts any Command, but getCommand casts to ReportCommandBase, so a child of another type
     * throws ClassCastException the first time a loop reaches it.
     */
    protected void addCommand(Command command) {
        this.commands.add(command);
    }

    protected int getCommandCount() {
        return this.commands.size();
    }

    protected ReportCommandBase getCommand(int index) {
        return (ReportCommandBase)this.commands.get(index);
    }

    protected void clearCommands() {
        this.commands.clear();
    }

    protected void perform() throws CrystalException {
        int count = this.commands.size();

        for(int i = 0; i < count; ++i) {
            this.getCommand(i).perform();
        }

    }

    /**
     * Empties and then drops the list; any later call that reads commands throws
     * NullPointerException, so this must be the last call on the object.
     */
    protected void dispose() {
        this.clearCommands();
        this.commands = null;
    }

    protected void setup() throws CrystalException {
        int count = this.commands.size();

        for(int i = 0; i < count; ++i) {
            this.getCommand(i).setup();
        }

    }

    public boolean canUndo() {
        int count = this.commands.size();

        for(int i = 0; i < count; ++i) {
            Command command = (Command)this.getCommand(i);
            if(!command.canUndo()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Children are undone in the same first-to-last order that perform uses.
     */
    protected void undo() throws CrystalException {
        int count = this.commands.size();

        for(int i = 0; i < count; ++i) {
            this.getCommand(i).undo();
        }

    }

    protected void update() throws CrystalException {
        int count = this.commands.size();

        for(int i = 0; i < count; ++i) {
            this.getCommand(i).update();
        }

    }
}
