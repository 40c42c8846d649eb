/*
 * Formats the clickable text that represents an on-demand subreport. The constructor evaluates the
 * container's layout state and the on-demand properties once through the field value accessor.
 * These supply the displayed name, the tab name and the layout state written to the archive.
 * collectEncapInfo registers the layout state so that encapsulate can later look up its index.
 * encapsulate writes a subreport record, then the visible text lines, then the object's own
 * record.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapMode;
import com.dranetor.reports.formatter.formatter.drawing.LineRenderer;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FormattedText;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.StringFieldProperties;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.reportdefinition.SubreportProperties;

import java.awt.Cursor;

public class OnDemandSubreport extends FormattedTextObject implements SubreportLink
{
    private final ObjectLayoutState layoutState;
    private final SubreportProperties subreportProperties;

    protected OnDemandSubreport (final ChildFormat childFormat, final ChildFormat parentFormat, final SubreportObject subreportObject, final FieldValueAccessor fieldValueAccessor) throws FormatterException
    {
        super(childFormat, parentFormat, subreportObject, fieldValueAccessor);
        try
        {
            this.layoutState = subreportObject.getContainer().getLayoutState(fieldValueAccessor);
            this.subreportProperties = subreportObject.getOnDemandSettings().getProperties(fieldValueAccessor);
        }
        catch (final ReportDefinitionException ex)
        {
            // Definition errors are logged and rethrown as FormatterException, so on a normal
            // return both final fields are set.
            ErrorLog.logException(ex);
            throw new FormatterException(ex);
        }
    }

    @Override
    public String toString ()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("Formatted on-demand subreport object (");
        sb.append(super.reportObjectDef.getName());
        sb.append(")");
        return sb.toString();
    }

    public SubreportObject getSubreportObject ()
    {
        return (SubreportObject)this.getReportObject();
    }

    @Override
    protected FormattedText createText (final FieldValueAccessor fieldValueAccessor) throws FormatterException
    {
        // The text is the on-demand name, taken as uninterpreted text with the evaluated layout
        // state, not a field value.
        return FormattedText.create(this.subreportProperties.getOnDemandName(), this.layoutState, 0, null, super.reportObjectDef.getTextFormat(), StringFieldProperties.TextInterpretationType.uninterpreted);
    }

    @Override
    public String getSubreportName ()
    {
        return this.getSubreportObject().getSubreportName();
    }

    @Override
    public String getTabName ()
    {
        return this.subreportProperties.getTabName();
    }

    @Override
    public void collectEncapInfo (final EncapsulationContext encapInfo) throws ArchiveException
    {
        // Child collection is switched off only for the base call and then restored, so nothing
        // beneath this object is collected while the caller's setting survives.
        final boolean collectingChildren = encapInfo.isCollectingChildren();
        encapInfo.setCollectingChildren(false);
        super.collectEncapInfo(encapInfo);
        encapInfo.setCollectingChildren(collectingChildren);
        // Registering the layout state here is what lets encapsulate find an index for it.
        encapInfo.addLayoutState(this.layoutState);
    }

    @Override
    public void encapsulate (final EncapsulationContext encapInfo, final ArchiveWriter writer) throws ArchiveException
    {
        writer.startRecord(96, encapInfo.getVersion(), 2);
        final int subreportIndex = encapInfo.indexOfSubreport(this.getSubreportObject());
        Assertions.check(subreportIndex != -1, "Subreport object not found in encapInfo");
        writer.writeShort(subreportIndex);
        int offset = 0;
        int lineCount = 0;
        int charCount = 0;
        // Hidden text writes zero lines, zero characters and offset 0; otherwise the offset is
        // taken from the text lines at the visible line count.
        if (!this.isTextHidden())
        {
            lineCount = this.getVisibleLineCount();
            charCount = this.getVisibleCharCount();
        }
        if (lineCount > 0)
        {
            offset = this.getTextLines().getOffset(lineCount, false);
        }
        writer.writeInt(offset);
        writer.endRecord();
        // The visible text lines are written between the two records, after record 96 is closed
        // and before record 80 opens.
        new LineRenderer(this.getTextLines()).formatRange(encapInfo, writer, EncapMode.TEXT, lineCount, charCount);
        writer.startRecord(80, encapInfo.getVersion(), 2);
        super.encapsulate(encapInfo, writer);
        final int layoutIndex = encapInfo.indexOfLayoutState(this.layoutState);
        Assertions.check(layoutIndex != -1, "Font colour not found in encapInfo");
        writer.writeShort(layoutIndex);
        writer.writeString(this.subreportProperties.getOnDemandName());
        writer.writeString(this.subreportProperties.getTabName());
        this.encapsulateFormat(writer);
        writer.writeString(this.getHyperlink());
        this.encapsulateCondition(encapInfo, writer);
        writer.endRecord();
    }

    @Override
    public Cursor getCursor ()
    {
        // Predefined cursor 12 is Cursor.HAND_CURSOR, which marks the text as clickable.
        return Cursor.getPredefinedCursor(12);
    }

    @Override
    int getIndent ()
    {
        // No indent is applied to this text.
        return 0;
    }
}
