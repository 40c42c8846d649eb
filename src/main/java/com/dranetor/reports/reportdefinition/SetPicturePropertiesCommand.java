/*
 * Replaces the ImageSizeHelper of a TwipSizedObject as an undoable report command. create rejects
 * null arguments and calls setup at once, so the object's current helper is saved before anything
 * changes. perform installs the new helper, and undo puts the saved one back; both go through
 * setPicture.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.ImageSizeHelper;

public class SetPicturePropertiesCommand extends ReportCommand
{

    public static ReportCommandBase create(ReportDocument reportdocument, TwipSizedObject twipsizedobject, ImageSizeHelper binaryLogo)
        throws CrystalException
    {
        if (reportdocument == null || twipsizedobject == null || binaryLogo == null)
            throw new InvalidArgumentException();
        ReportCommand reportcommand = new SetPicturePropertiesCommand(reportdocument, twipsizedobject, binaryLogo);
        // Calling setup here means undo restores the helper the target had when the command was
        // created.
        reportcommand.setup();
        return reportcommand;
    }

    private SetPicturePropertiesCommand(ReportDocument reportdocument, TwipSizedObject twipsizedobject, ImageSizeHelper binaryLogo)
    {
        super(reportdocument, "SetPicturePropertiesCommand", twipsizedobject);
        newPicture = binaryLogo;
    }

    public boolean canUndo()
    {
        return true;
    }

    protected void setup()
        throws CrystalException
    {
        originalPicture = ((TwipSizedObject)getTarget()).getSizeHelper();
    }

    protected void perform()
        throws CrystalException
    {
        setPicture(newPicture);
    }

    protected void undo()
        throws CrystalException
    {
        setPicture(originalPicture);
    }

    private void setPicture(ImageSizeHelper picture)
    {
        ((TwipSizedObject)getTarget()).setSizeHelper(picture);
    }

    private ImageSizeHelper originalPicture;
    private ImageSizeHelper newPicture;
}
