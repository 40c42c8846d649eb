/*
 * Replaces the picture of an embedded OLE object with new image bytes, as an undoable command.
 * create rejects null arguments, builds the command (whose constructor copies the bytes) and
 * validates it. setup keeps the object's current image. perform releases the object's image,
 * builds a new embedding storage from the new bytes at the object's embedding index, loads an
 * image from that storage and installs both. undo does the same with the bytes of the kept image
 * and puts that image back. Each failure the code checks for raises a ReportDefinitionException
 * with the "ErrorChangingPictureSource" key.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.EmbeddedImageStorage;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.InvalidArgumentException;

import java.io.IOException;

import org.apache.log4j.Logger;

/** 
 * The <code>ChangePictureSourceCommand</code> class replaces the picture of an
 * embedded OLE picture object.
 */
public class ChangePictureSourceCommand extends ReportCommand
{
    /**
     * Serves both as the command name passed to the base class and as the suffix of the logger
     * category.
     */
    private static String commandName = "ChangePictureSourceCommand";
    private static Logger log = Logger.getLogger(
                  "com.dranetor.reports.reportdefinition.ReportCommand." + commandName );

    /**
     * The command's own copy of the replacement picture; dispose sets it to null.
     */
    private byte imageBytes[] = null;
    /**
     * The image the object held when setup ran; undo rebuilds storage from its bytes and
     * reinstalls this same instance.
     */
    private ICrystalImage image   = null;

    /**
     * Creates a new <code>ChangePictureSourceCommand</code> object.
     */
    public static Command create(ReportDocument doc, OleEmbeddedPicture oleObject, byte[] newImageBytes) throws InvalidArgumentException
    {
        // The argument strings are only built when info logging is enabled, so no concatenation
        // happens otherwise.
        if (log.isEnabledFor(infoLevel)) 
        { 
            Object args[] = new Object[2];
            args[0] = "oleObject=" + oleObject;
            args[1] = "newImageBytes=" + "TODO";
            CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, null, true, doc, args ); 
        }

        // Null arguments are rejected before construction, so the constructor can clone
        // newImageBytes without a null check.
        if ( (doc == null) || (oleObject == null) || (newImageBytes == null))
        {
            throw new InvalidArgumentException();
        }

        ChangePictureSourceCommand command = new ChangePictureSourceCommand(doc, oleObject, newImageBytes);
        command.validate();

        if (log.isEnabledFor(infoLevel)) 
        { 
            CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, command, false, doc, null ); 
        }

        return command;
    }

    private ChangePictureSourceCommand(ReportDocument doc, OleEmbeddedPicture oleObject, byte[] newImageBytes) 
    {
        super(doc, commandName, oleObject);
        // The clone keeps later changes the caller makes to its array from altering the picture
        // this command inserts.
        imageBytes = (byte[])newImageBytes.clone();
    }

    /**
     * Overridden so that canUndo will report true.
     * @return true if this command may be undone
     */
    public boolean canUndo()
    {
        return true;
    }

    /**
     * Overridden to drop the image bytes on release
     */
    protected void dispose()
    {
        imageBytes = null;
        super.dispose();
    }

    /**
     * Keeps the current image of the OLE object for undo.
     * @throws CrystalException if the object has no image
     */
    protected void setup() throws CrystalException
    {

        if (log.isEnabledFor(infoLevel)) CommandLog.logSetup( log, infoLevel, commandName, this, true, getDocument() );

        // The cast relies on the target being the OleEmbeddedPicture that create passed in.
        image = ((OleEmbeddedPicture)getTarget()).getImage();

        if (image == null)
        {
            // Without a current image there would be nothing to restore on undo, so the command
            // stops here.
            throw new ReportDefinitionException(
              ReportDefinitionResources.getFactory(),
              "ErrorChangingPictureSource");
        }

        if (log.isEnabledFor(infoLevel)) CommandLog.logSetup( log, infoLevel, commandName, this, false, getDocument() );
    }

    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel)) CommandLog.logPerform( log, infoLevel, commandName, this, true, getDocument() );

        OleEmbeddedPicture oleObject = (OleEmbeddedPicture)getTarget();

        // first release the image held by the OleObject.
        if (oleObject.releaseImage() == false)
        {
            // A failed release aborts before any new storage is built.
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        DirectoryEntry root = null;
        try
        {
            // The new storage is built for the object's existing embedding index rather than a new
            // one.
            root =
                OleEmbeddedPicture.createEmbeddingStorage(
                    getDocument(),
                    imageBytes,
                    oleObject.getEmbeddingIndex());
        }
        catch (IOException e)
        {
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        // A null storage is treated the same as an IOException.
        if (root == null)
        {
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        // The image is loaded back from the freshly built storage, so the object's image matches
        // the storage it is given next.
        ICrystalImage newImage = (new EmbeddedImageStorage( root )).loadImage(1);

        // update the image's storage and the oleObject.
        oleObject.setStorage(root);
        oleObject.setImage(newImage);

        // Reapplies the object's own bounds once the new picture is in place.
        oleObject.applyOffset( oleObject.getBounds() );
        
        if (log.isEnabledFor(infoLevel)) CommandLog.logPerform( log, infoLevel, commandName, this, false, getDocument() );
    }

    protected void undo() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel)) CommandLog.logUndo( log, infoLevel, commandName, this, true, getDocument() );

        OleEmbeddedPicture oleObject = (OleEmbeddedPicture)getTarget();

        // first release the image held by the OleObject.
        if (oleObject.releaseImage() == false)
        {
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        DirectoryEntry root = null;
        try
        {
            // The restored bytes come from the image kept in setup, so undo depends on setup
            // having run first.
            root =
                OleEmbeddedPicture.createEmbeddingStorage(
                    getDocument(),
                    EmbeddedImageStorage.getBytes(image),
                    oleObject.getEmbeddingIndex());
        }
        catch (IOException e)
        {
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        if (root == null)
        {
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ErrorChangingPictureSource");
        }

        // put the previous storage and image back into the OleObject.
        oleObject.setStorage(root);
        // The kept image instance itself is reinstalled, not one reloaded from the rebuilt
        // storage.
        oleObject.setImage(image);

        oleObject.applyOffset( oleObject.getBounds() );

        if (log.isEnabledFor(infoLevel)) CommandLog.logUndo( log, infoLevel, commandName, this, false, getDocument() );
    }
}
