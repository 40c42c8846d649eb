/*
 * Inserts a FieldObject2 for a field through the InsertObjectCommand steps. When a heading is
 * asked for and the report has a page header, it then runs a nested InsertFieldHeadingCommand that
 * labels the new object with the field's name. The nested command is executed directly and kept in
 * headingCommand, so this command's undo and redo drive it. The heading is taken out before the
 * field object and put back after it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.Alignment;

import java.awt.Color;
import java.util.Iterator;

/**
 * Inserts a field object showing a field. With createText set, a heading naming the field is
 * inserted into the page header as well, above the field; undo removes both.
 */
public class InsertFieldObjectCommand extends InsertObjectCommand
{
    private static String commandName = "InsertFieldObjectCommand";

    private final DataField2 field;
    private final FontInfo font;
    private final Color colour;
    private final boolean createText;
    private ReportCommandBase headingCommand;

    /**
     * Only document, field, section and rectangle are checked for null; font and colour go to
     * FieldObject2.create as given, and the null object name leaves the field object with the name
     * it is built with.
     */
    public static ReportCommandBase create(ReportDocument document, DataField2 field, FontInfo font,
                                           ReportSection section, Bounds contentRect,
                                           boolean createText, Color colour)
        throws InvalidArgumentException
    {
        if (document == null || field == null || section == null || contentRect == null)
        {
            throw new InvalidArgumentException();
        }
        return new InsertFieldObjectCommand(document, field, font, section, contentRect, createText, colour, null);
    }

    InsertFieldObjectCommand(ReportDocument document, DataField2 field, FontInfo font, ReportSection section,
                             Bounds contentRect, boolean createText, Color colour, String objectName)
    {
        super(document, commandName, section, contentRect, objectName);
        this.field = field;
        this.font = font;
        this.colour = colour;
        this.createText = createText;
    }

    protected DataField2 getFieldDefinition()
    {
        return field;
    }

    protected ReportObject createObject() throws CrystalException
    {
        // Setting position and size from the insert rectangle here gives the same bounds whether
        // or not the base perform later sizes the object itself.
        FieldObject2 fieldObject = FieldObject2.create(getFieldAt(sectionIndex), field, font, colour);
        fieldObject.setPosition(contentRect.getTopLeft());
        fieldObject.setSize(new TwipSize(contentRect.getWidth(), contentRect.getHeight()));
        return fieldObject;
    }

    protected void perform() throws CrystalException
    {
        super.perform();
        if (createText)
        {
            ReportSection pageHeader = findPageHeader();
            // A report without a page header gets the field alone.
            if (pageHeader != null)
            {
                // The heading spans the field's left and right edges at the top of the page
                // header; with top 0 the fourth value is both bottom and height, e.g. a field
                // rectangle from 1440 to 2880 wide and 240 high gives a heading from (1440, 0) to
                // (2880, 240).
                Bounds headingRect = new Bounds(contentRect.getLeft(), 0, contentRect.getRight(), contentRect.getHeight());
                // The heading is tied to the field object by the name it received in
                // super.perform, which is found again through objectReference.
                headingCommand = InsertFieldHeadingCommand.create(getDocument(), pageHeader,
                    findObject(objectReference).getName(), headingRect, field.getFieldName(), Alignment.DEFAULT, null);
                headingCommand.execute();
            }
        }
    }

    protected void undo() throws CrystalException
    {
        if (headingCommand != null)
        {
            headingCommand.undo();
        }
        super.undo();
    }

    protected void redo() throws CrystalException
    {
        super.redo();
        if (headingCommand != null)
        {
            headingCommand.redo();
        }
    }

    /**
     * Returns the first section in list order that reports isPageHeader, or null when there is
     * none.
     */
    private ReportSection findPageHeader()
    {
        Iterator sections = getModel().getSectionList().iterator();
        while (sections.hasNext())
        {
            ReportSection section = (ReportSection)sections.next();
            if (section.isPageHeader())
            {
                return section;
            }
        }
        return null;
    }
}
