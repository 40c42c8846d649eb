/*
 * Command that embeds an image in a report section as an OLE picture. createFromBytes first
 * converts the bytes to a supported type, while createFromFile loads them from disk. Both
 * factories reject missing arguments, validate the command and log entry and exit. validate also
 * requires the document to have a directory entry for embedded storage. createObject allocates a
 * stream id, builds embedding storage from the held bytes under that id, then creates and
 * positions the picture on that storage and drops the bytes.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.ImageConverter;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.StorageUtil;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class InsertOleObjectCommand extends InsertObjectCommand
{
	private static String commandName = "InsertOleObjectCommand"; //$NON-NLS-1$
	private static Logger log = Logger.getLogger(
		"com.dranetor.reports.reportdefinition.ReportCommand." + commandName); //$NON-NLS-1$

	/**
	 * Held from the factory until createObject or dispose clears it.
	 */
	private byte[] imageBytes = null;

	public static Command createFromBytes(
		ReportDocument reportDocument,
		ReportSection section,
		byte[] imageBytes,
		Bounds contentRect,
		String objectName)
		throws SaveLoadException, ReportDefinitionException
	{
		if (log.isEnabledFor(infoLevel))
		{
			Object[] args =
				new Object[] {
					"section=" + section, //$NON-NLS-1$
					"imageBytes=TODO", //$NON-NLS-1$
					"contentRect=" + contentRect, //$NON-NLS-1$
					"objectName=" + objectName}; //$NON-NLS-1$
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				null,
				true,
				reportDocument,
				args);
		}
		// objectName is not checked and is passed on to the base command as given.
		if (reportDocument == null
			|| section == null
			|| contentRect == null
			|| imageBytes == null)
		{
			throw new SaveLoadException();
		}
		//convert the image to a supported type
		byte[] convertedImage = ImageConverter.convert(imageBytes);
		// A null result from convert means the image type is not supported.
		if (convertedImage == null)
		{
			throw new ReportDefinitionException(
				ReportDefinitionResources.getFactory(),
				"ImageTypeNotSupported"); //$NON-NLS-1$
		}
		InsertOleObjectCommand command =
			new InsertOleObjectCommand(
				reportDocument,
				section,
				contentRect,
				convertedImage,
				objectName);
		command.validate();
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				command,
				false,
				reportDocument,
				null);
		}
		return command;
	}

	public static Command createFromFile(
		ReportDocument reportDocument,
		ReportSection section,
		File imageFile,
		Bounds contentRect,
		String objectName)
		throws SaveLoadException
	{
		if (log.isEnabledFor(infoLevel))
		{
			Object[] args =
				new Object[] {
					"section=" + section, //$NON-NLS-1$
					"imageFile=" + imageFile, //$NON-NLS-1$
					"contentRect=" + contentRect, //$NON-NLS-1$
					"objectName=" + objectName}; //$NON-NLS-1$
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				null,
				true,
				reportDocument,
				args);
		}
		if (reportDocument == null || section == null || imageFile == null || contentRect == null)
		{
			throw new SaveLoadException();
		}

		byte[] imageBytes = null;
		try
		{
			imageBytes = ImageConverter.load(imageFile);
		}
		catch (IOException ioe)
		{
			// The IOException is attached as the cause of the thrown exception.
			throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingImage", ioe); //$NON-NLS-1$
		}
		catch (HeadlessException he)
		{
			// The assertion reports the headless failure; the SaveLoadException below is thrown
			// either way.
			Assertions.check(false, "Headless exception"); //$NON-NLS-1$
			throw new SaveLoadException(
				ReportDefinitionResources.getFactory(),
				"ErrorLoadingImageHeadlessException", //$NON-NLS-1$
				he);
		}

		// A null result from load, even without an exception, is treated as a load failure too.
		if (imageBytes == null)
		{
			throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingImage"); //$NON-NLS-1$
		}

		InsertOleObjectCommand command =
			new InsertOleObjectCommand(
				reportDocument,
				section,
				contentRect,
				imageBytes,
				objectName);
		command.validate();
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				command,
				false,
				reportDocument,
				null);
		}
		return command;
	}

	protected InsertOleObjectCommand(
		ReportDocument reportDocument,
		ReportSection section,
		Bounds contentRect,
		byte[] imageBytes,
		String objectName)
	{
		super(reportDocument, commandName, section, contentRect, objectName);
		this.imageBytes = imageBytes;
	}

	protected void dispose()
	{
		// The bytes are released before the base class disposes.
		imageBytes = null;
		super.dispose();
	}

	public void validate() throws CommandException
	{
		//the document must provide storage for embedded objects
		super.validate();
		// A missing directory entry fails validation with the same ErrorLoadingImage key that is
		// used for image load failures.
		if (getDocument().getDirectoryEntry() == null)
		{
			throw new CommandException(ReportDefinitionResources.getFactory(), "ErrorLoadingImage"); //$NON-NLS-1$
		}
	}

	protected ReportObject createObject() throws CrystalException
	{
		ReportSection section = getFieldAt(super.sectionIndex);
		// Also fails when the bytes are already gone, for example after an earlier successful call
		// or after dispose.
		if (section == null || imageBytes == null)
		{
			String[] args = new String[] { getCommandName()};
			throw new ReportDefinitionException(
				ReportDefinitionResources.getFactory(),
				"ReportModificationError3", //$NON-NLS-1$
				args);
		}
		// The same id names the embedding storage and is passed to the picture object, which links
		// the two.
		int uniqueID = getDocument().allocateStreamId();

		//create the storage
		DirectoryEntry storageDE = null;
		try
		{
			storageDE = OleEmbeddedPicture.createEmbeddingStorage(getDocument(), imageBytes, uniqueID);
		}
		catch (IOException ioe)
		{
			String[] args = new String[] { getCommandName()};
			throw new ReportDefinitionException(
				ReportDefinitionResources.getFactory(),
				"ReportModificationError3", //$NON-NLS-1$
				args);
		}
		// A null storage and an I/O failure above both end in ReportModificationError3, carrying
		// the command name.
		if (storageDE == null)
		{
			String[] args = new String[] { getCommandName()};
			throw new ReportDefinitionException(
				ReportDefinitionResources.getFactory(),
				"ReportModificationError3", //$NON-NLS-1$
				args);
		}
		//create the object
		OleEmbeddedPicture picObject = new OleEmbeddedPicture(section, storageDE, uniqueID);
		// contentRect holds the bounds given to the base constructor and is used here to place the
		// picture.
		picObject.applyOffset(contentRect);
		if (picObject == null)
		{
			try
			{
				StorageUtil.removeEntry(storageDE);
			}
			catch (IOException e)
			{
				Assertions.check(false, "fail to remove DirectoryEntry after failure in creating OLE object"); //$NON-NLS-1$
			}
			String[] args = new String[] { getCommandName()};
			throw new ReportDefinitionException(
				ReportDefinitionResources.getFactory(),
				"ReportModificationError3", //$NON-NLS-1$
				args);
		}
		//cleanup and get out
		imageBytes = null;
		// With imageBytes now cleared, a second createObject on this command fails its opening
		// check.
		return picObject;
	}

}
