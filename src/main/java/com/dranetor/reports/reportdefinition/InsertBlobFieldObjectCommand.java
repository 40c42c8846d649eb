/*
 * Inserts a report object bound to a database field of BLOB value type into a report section.
 * create accepts only a database field whose value type is BLOB, builds the command and calls
 * setup at once, so the command it returns is already set up. perform lets the parent command
 * insert the object and then resolves it again through objectReference. It then fills the object
 * with the blob value taken from the document's report data and applies the original size as its
 * layout.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.common.value.ValueType;

import org.apache.log4j.Logger;

public class InsertBlobFieldObjectCommand extends InsertFieldObjectCommand
{
    private static String commandName = "InsertBlobFieldObjectCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Original size given to create; perform passes it to applyLayout unchanged, and create does
     * not check it for null.
     */
    private TwipSize size = null;

    public static Command create(ReportDocument document,DataField2 field, ReportSection section, Bounds rectMax, boolean createText,
                                                String text, TwipSize originalSize) throws CrystalException
    {
        Command command = null;
        if (log.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[6];
            args[0] = "fieldDef=" + field;
            args[1] = "section=" + section;
            args[2] = "contentRect=" + rectMax;
            args[3] = "needInsertTitle=" + createText;
            args[4] = "objectName=" + text;
            args[5] = "originalSize=" + originalSize;
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, null, true, document, args);
        }

        // Only document, field and section are checked for null; rectMax, text and originalSize
        // pass through as given.
        if (document == null || field == null || section == null)
        {
            throw new CommandException();
        }

        // Blob objects only work on blob fields.
        if ((field.getValueType() != ValueType.BLOB) ||
            (!field.isDatabaseField()))
        {
            // Both a non-BLOB value type and a non-database field end here, reported as a
            // programming error.
            throw new CommandException(ReportDefinitionResources.getFactory(), "ProgrammingError");
        }

        // The cast to DatabaseFieldDefinition depends on the isDatabaseField check above.
        command = new InsertBlobFieldObjectCommand(document,(DatabaseFieldDefinition)field, section, rectMax, createText, text, originalSize );

        ((InsertObjectCommand)command).setup();

        if (log.isEnabledFor(infoLevel))
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, command, false, document, null);

        return command;
    }

    InsertBlobFieldObjectCommand(ReportDocument document, DatabaseFieldDefinition formula, ReportSection section, Bounds rectMax, boolean createText,
                                 String text, TwipSize originalSize)
    {
        // The original size is kept here instead of being passed to the parent, because only
        // perform uses it.
        super(document, formula, null, section, rectMax, createText, null, text);
        this.size = originalSize;
    }

    protected ReportObject createObject() throws CrystalException
    {
        // Builds the object for the section found at sectionIndex, using the parent's field
        // definition and objectName.
        return BlobFieldObject.createWithFormula(getFieldAt(sectionIndex),(DatabaseFieldDefinition)getFieldDefinition(), objectName);
    }

    private BlobValue buildBlobValue(BlobFieldObject blobObject)
    {
        // The query field of the object's database field definition is the key for the report data
        // lookup.
        return getDocument().getReportData().get(((DatabaseFieldDefinition)blobObject.getDataField()).getQueryField());
    }

    /**
     * Inserts the object, then sets its blob value and layout.
     */
    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel))
            CommandLog.logPerform(log, infoLevel, commandName, this, true, getDocument());

        // super.perform has to run first, because findObject needs objectReference to point to the
        // object it inserted.
        super.perform();

        BlobFieldObject blobObject = (BlobFieldObject)findObject(objectReference);

        // The blob is looked up in the report data by the query field of the object's
        // formula.
        blobObject.setBlobValue(buildBlobValue(blobObject));

        // Layout gets the original size, with start and end at the origin.
        blobObject.applyLayout(size, new TwipPoint(0, 0), new TwipPoint(0, 0));

        if (log.isEnabledFor(infoLevel))
            CommandLog.logPerform(log, infoLevel, commandName, this, false, getDocument());
    }
}
