/*
 * Formats one row element of a field container. It keeps its children's vertical padding in step
 * with its own y position, and it writes itself as an archive record that holds its row index.
 * That index is its position among the parent's rows plus the field's row offset. So encodeTo
 * needs the parent's report object to be a FieldObject and this formatter to be one of the
 * parent's rows.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.TextObject;

public class RecordFormatter extends DrawableElement
{
    RecordFormatter(final ContainerFormatObject parent,
            final ReportElement ro, final int subIndex)
    {
        super(parent, ro, subIndex);
    }

    void setY(final int y)
    {
        super.setY(y);
        // Pass the new position on to every child formatter.
        final int childCoount = getChildCount();
        for (int i = 0; i < childCoount; ++i)
        {
            final ObjectFormatter fmtr = getChild(i);
            Assertions.check(fmtr != null);

            // Each child takes the row's y as its vertical padding so it moves with the row;
            // children added after this call are not updated.
            fmtr.setPaddingVertical(y);
        }
    }

    void addChild(final ObjectFormatter fmtr)
    {
        Assertions.check(fmtr != null);
        super.addChild(fmtr);
    }

    TextObject getSectionModel()
    {
        return layoutInfo.getTotalObject();
    }

    boolean isAnchored()
    {
        return true;
    }

    public void encodeTo(final EncapsulationContext tree, final ArchiveWriter enc)
            throws ArchiveException
    {
        // The record opened here is closed by endRecord at the end, and the base class writes its
        // fields inside it before this class writes its own.
        enc.startRecord(54, 1360, 1);

        super.encodeTo(tree, enc);

        // Index of this row within the parent, shifted by the field's offset.
        final FieldObject fld = (FieldObject) parent.getReportObject();
        // Example: the third row (index 2) of a field with row offset 5 gives 7, and that value is
        // written both before and after the flag byte.
        final int i = parent.indexOfRow(this) + fld.getRowOffset();
        enc.writeInt(i);

        // Only bit 0 is used.
        byte b = 0;

        // Flag set when there is no format definition.
        if (layoutInfo.getContainer().getDefinition() == null)
            b |= 1;
        enc.writeByte(b);

        enc.writeInt(i);

        enc.endRecord();

    }
}
