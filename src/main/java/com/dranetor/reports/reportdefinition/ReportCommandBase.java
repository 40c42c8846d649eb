/*
 * Base class for report commands. It holds the document a command acts on and gives subclasses
 * helpers to reach the report context, to turn sections into indexes and back, and to turn report
 * objects into references and back. Every lifecycle method except perform passes straight to
 * AbstractCommand, and perform is abstract.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.AbstractCommand;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public abstract class ReportCommandBase extends AbstractCommand
{
    private final ReportDocument document;

    protected static final String loggerName = "com.dranetor.reports.reportdefinition.ReportCommand";
    private static final Logger classLog = Logger.getLogger(loggerName);
    protected static final Priority infoLevel = Priority.INFO;

    protected ReportCommandBase(ReportDocument document, String commandName)
    {
        super(commandName);
        this.document = document;
    }

    /**
     * Casts the context to ReportDefinition; a section that is not found gives -1 and fails the
     * assertion.
     */
    protected int indexOf(ReportSection section)
    {
        int index = ((ReportDefinition) document.getContext()).indexOfSection(section);
        Assertions.check(index != -1);
        return index;
    }
    /**
     * This is the reverse of indexOf: it returns the section stored at index i, and -1 fails the
     * assertion.
     */
    protected ReportSection getFieldAt(int i)
    {
        Assertions.check(i != -1);
        return ((ReportDefinition)document.getContext()).getSectionAt(i);
    }
    protected ReportContext2 getModel()
    {
        return document.getContext();
    }
    protected ReportDocument getDocument()
    {
        return document;
    }

    /**
     * findKey and findObject are inverses, so a command can keep a reference and resolve it again
     * later, as InsertBlobFieldObjectCommand does with objectReference.
     */
    protected ReportObjectReference findKey(ReportObject object)
    {
        Assertions.check(object != null);
        return getModel().referenceOf(object);
    }
    protected ReportObject findObject(ReportObjectReference key)
    {
         return getModel().resolveReference(key);
    }

    protected void initialize() throws CrystalException
    {
        super.initialize();
    }

    protected void dispose()
    {
        super.dispose();
    }

    protected void setup() throws CrystalException
    {
        super.setup();
    }

    protected abstract void perform() throws CrystalException;

    protected void update() throws CrystalException
    {
        super.update();
    }

    protected void undo() throws CrystalException
    {
        super.undo();
    }

    protected void redo() throws CrystalException
    {
        super.redo();
    }
}
