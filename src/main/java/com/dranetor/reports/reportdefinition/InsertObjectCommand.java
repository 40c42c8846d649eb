/*
 * The section is recorded as an index at construction, and perform, undo and redo all find it
 * again through getFieldAt. perform keeps the built object in insertedObject and its key in
 * objectReference. undo looks the object up by that key. redo re-adds the kept object to the
 * recorded section and takes a fresh key from findKey. Each of the three steps marks the document
 * modified.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.NameUtil;
import com.dranetor.reports.common.TwipSize;

/**
 * Base of the commands that insert a new report object into a section. perform builds the object
 * through createObject, puts it into the section at the insert rectangle and gives it its name;
 * undo takes it out of its section, and redo puts the same object back, so createObject runs once
 * per command.
 */
public abstract class InsertObjectCommand extends ReportCommandBase
{
    /**
     * The section is kept as its index, like the other commands keep it.
     */
    protected final int sectionIndex;
    /**
     * An object the section does not hold yet takes this rectangle's top-left as its position and
     * its width and height as its size.
     */
    protected final Bounds contentRect;
    /**
     * Null or empty leaves the name the new object is given when it is built.
     */
    protected final String objectName;
    /**
     * Reference of the inserted object; set by perform and redo.
     */
    protected ReportObjectReference objectReference;
    private ReportObject insertedObject;

    protected InsertObjectCommand(ReportDocument document, String commandName, ReportSection section, Bounds contentRect, String objectName)
    {
        super(document, commandName);
        this.sectionIndex = indexOf(section);
        this.contentRect = contentRect;
        this.objectName = objectName;
    }

    /**
     * Builds the new object in the section at sectionIndex.
     */
    protected abstract ReportObject createObject() throws CrystalException;

    /**
     * The section must still be in the report, and a name, when given, must be valid and not
     * taken by another object.
     */
    public void validate() throws CommandException
    {
        // A CommandException from the base checks passes through unchanged and any other
        // CrystalException is wrapped, so callers only ever see CommandException.
        try
        {
            super.validate();
        }
        catch (CommandException e)
        {
            throw e;
        }
        catch (CrystalException e)
        {
            throw new CommandException(e);
        }
        if (getFieldAt(sectionIndex) == null)
        {
            throw new CommandException(ReportDefinitionResources.getFactory(), "SectionDoesNotExist", Integer.toString(sectionIndex));
        }
        // An empty name counts as no name and skips both checks; a name already used by another
        // object fails with ObjectNameIsDuplicate.
        if (objectName != null && objectName.length() != 0)
        {
            if (!NameUtil.isValidName(objectName))
            {
                throw new CommandException(ReportDefinitionResources.getFactory(), "ObjectNameIsInvalid");
            }
            if (getDocument().findObjectByName(objectName) != null)
            {
                throw new CommandException(ReportDefinitionResources.getFactory(), "ObjectNameIsDuplicate", objectName);
            }
        }
    }

    protected void perform() throws CrystalException
    {
        ReportObject object = createObject();
        // Drawings put themselves into their end section as they are built; any other new object
        // goes into the section here, with the bounds of the insert rectangle.
        if (object.getSection().indexOfObject(object) < 0)
        {
            object.setPosition(contentRect.getTopLeft());
            object.setSize(new TwipSize(contentRect.getWidth(), contentRect.getHeight()));
            getFieldAt(sectionIndex).addObject(object);
        }
        // Renaming runs after the object is in its section; if the model refuses the name, perform
        // throws before insertedObject and objectReference are set, and the object stays in the
        // section.
        if (objectName != null && objectName.length() != 0 && !getModel().renameObject(object, objectName))
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError",
                new String[] {getCommandName(), object.getName(), objectName});
        }
        insertedObject = object;
        objectReference = findKey(object);
        getDocument().setModified(true);
    }

    protected void undo() throws CrystalException
    {
        // The base undo runs first; then the object is found by the reference perform or redo
        // stored and removed from whichever section holds it.
        super.undo();
        ReportObject object = findObject(objectReference);
        object.getSection().removeObject(object);
        getDocument().setModified(true);
    }

    protected void redo() throws CrystalException
    {
        // Re-adds the same instance perform built to the section at sectionIndex, then recomputes
        // objectReference so a later undo finds it.
        getFieldAt(sectionIndex).addObject(insertedObject);
        objectReference = findKey(insertedObject);
        update();
        getDocument().setModified(true);
    }
}
