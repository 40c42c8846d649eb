/*
 * Supplies the FormatObject behaviour shared by all formatted objects. The size is kept in step
 * with the object's own ChildFormat, and properties are read from the report definition when it is
 * a ReportObject. It also provides a hit test that covers the object's own area, a Swing component
 * that paints through render, and the writing of one object record. cutAtHeight sets the height to
 * the cut and marks the cut as pending, which opens the bottom border and makes isPartOfCut true.
 * Subclasses add their content through format, render and encapsulateContent; encapsulate calls
 * encapsulateContent after the fixed fields and before the record ends.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.saveddata.records.DataRecord;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.ExtendedElementOptions;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Stack;

import javax.swing.JComponent;

/**
 * The base of the formatted objects: a report object definition laid out at a size, with the
 * format state of its container and its own. A formatted object is drawn, hit-tested and written
 * in its own coordinates: its container translates to the object's position first.
 */
public abstract class FormatBase implements FormatObject
{
    /** record type of a formatted object in the record stream */
    public static final int OBJECT_RECORD = 59;

    /**
     * Shared zero margins, returned when the object has no adornment and as the default padding.
     */
    private static final PageMargins NO_PADDING = new PageMargins(0, 0, 0, 0);

    /** the format state of the container this object is laid out in */
    protected final ChildFormat containerFormat;

    /** the format state of this object in its container */
    protected final ChildFormat format;

    /**
     * Zero until setSize is called; every size change goes through setSize.
     */
    private TwipSize size = TwipSize.ZERO_SIZE;

    /** whether the formatted height still holds all of the object's content (a cut clears it) */
    protected boolean heightValid = true;

    /** set when the object was cut and the part continuing on the next page is yet to be made */
    protected boolean cutPending;

    /**
     * where this object resumes: the format state of the part of it cut off above (vertical) or to
     * the left (horizontal), or null
     */
    private ChildFormat verticalPart;
    private ChildFormat horizontalPart;

    protected FormatBase(ChildFormat containerFormat, ChildFormat parentFormat)
    {
        this.containerFormat = containerFormat;
        // The object's own state is one level below its parent's, or level 0 without a parent. Its
        // container is parentFormat, not containerFormat.
        this.format = new ChildFormat(parentFormat == null ? 0 : parentFormat.getLevel() + 1, parentFormat);
    }

    /**
     * @return the report definition object this object formats
     */
    public Object getDefinition()
    {
        return getReportObject();
    }

    public String getName()
    {
        Object definition = getReportObject();
        // An object whose definition is not a ReportObject has an empty name, so getChildByName
        // can match it with "".
        return definition instanceof ReportObject ? ((ReportObject) definition).getName() : "";
    }

    public TwipSize getSize()
    {
        return size;
    }

    public void setSize(TwipSize size)
    {
        this.size = size;
        // getBottom minus getHeight is the current top, so the top is kept and only the height
        // changes. For example, top 100 with height 50 becomes top 100 with height 80 when the new
        // size is 80 high, giving a bottom of 180.
        format.setExtent(format.getBottom() - format.getHeight(), size.getHeight());
    }

    public int getWidth()
    {
        return size.getWidth();
    }

    public int getHeight()
    {
        return size.getHeight();
    }

    public void setWidth(int width)
    {
        // setWidth and setHeight go through setSize, so the format's height stays in step with the
        // size.
        setSize(new TwipSize(width, getHeight()));
    }

    public void setHeight(int height)
    {
        setSize(new TwipSize(getWidth(), height));
    }

    public int getFormattedWidth()
    {
        return getWidth();
    }

    public void setFormattedWidth(int width)
    {
        setWidth(width);
    }

    public int getFormattedHeight()
    {
        return getHeight();
    }

    public void setFormattedHeight(int height)
    {
        setHeight(height);
    }

    public ChildFormat getVerticalPart()
    {
        return verticalPart;
    }

    public void setVerticalPart(ChildFormat part)
    {
        this.verticalPart = part;
    }

    public ChildFormat getHorizontalPart()
    {
        return horizontalPart;
    }

    public void setHorizontalPart(ChildFormat part)
    {
        this.horizontalPart = part;
    }

    /**
     * Cuts the object at a height: it keeps the part above the cut, and the rest is to continue on
     * the next page. The base makes no part of its own: it gives the part it resumes from.
     */
    public ChildFormat cutAtHeight(int height, boolean addItemToPart) throws FormatterException
    {
        // The height is set first, so the format's height also becomes the cut height.
        setFormattedHeight(height);
        heightValid = false;
        cutPending = true;
        // In the base class this is whatever part was set through setVerticalPart, or null.
        return verticalPart;
    }

    /**
     * @return whether this object shows a part of a cut object
     */
    protected boolean isPartOfCut()
    {
        // True both for the part kept above a pending cut and for a part that resumes a cut
        // object.
        return cutPending || verticalPart != null;
    }

    /**
     * @return the hyperlink of the object's format, empty when it has none
     */
    public String getHyperlink()
    {
        Object definition = getReportObject();
        if (!(definition instanceof ReportObject))
        {
            return "";
        }
        // A missing value (null) is returned as an empty string.
        String link = ((ReportObject) definition).getProperties().getStringValue(ReportObjectProperties.HYPERLINK_TEXT_KEY);
        return link == null ? "" : link;
    }

    public TwipSize getRequiredSize()
    {
        return size;
    }

    public Bounds getLayoutBounds()
    {
        // The layout bounds start at the origin because the object works in its own coordinates.
        return new Bounds(TwipPoint.ORIGIN, size);
    }

    public Bounds getContentBounds()
    {
        // The content bounds are the layout bounds narrowed by the padding; the base class has no
        // padding.
        return getLayoutBounds().adjustBy(getPadding());
    }

    public ChildFormat getLayoutAt(int offset)
    {
        return format;
    }

    /**
     * The object keeps one layout: from the top (reset) or after a previous layout unit it is the
     * same state, placed at the offset.
     */
    public ChildFormat layoutAt(int offset, boolean reset, ChildFormat previous)
    {
        // Records the offset as the top of the object's one format state, with the current height,
        // and returns that same state; getLayoutAt returns it for any offset.
        format.setExtent(offset, getHeight());
        return format;
    }

    /**
     * Formats the object's content with the field values of the current record; the base holds
     * no content of its own, its size is set by its owner.
     */
    public void format(FieldValueAccessor fieldValues, boolean next, List contexts, TwipSize size)
        throws FormatterException
    {
    }

    /**
     * @return whether the object's border is drawn closed where the object breaks across pages
     */
    protected boolean closesBorderOnPageBreak()
    {
        return true;
    }

    /**
     * @return the widths of the object's border lines, as margins around its content
     */
    public PageMargins getBorderMargins()
    {
        AdornmentProperties adornment = getAdornmentProperties();
        if (adornment == null)
        {
            // No adornment means no border lines, so all four widths are 0.
            return NO_PADDING;
        }
        return new PageMargins(adornment.getLeftWidth(), adornment.getRightWidth(), adornment.getTopWidth(),
                               adornment.getBottomWidth());
    }

    public boolean isClosedAtTop()
    {
        return true;
    }

    /**
     * An object that continues on the next page is open at its bottom.
     */
    public boolean isClosedAtBottom()
    {
        // False while the object is unfinished on this page or a cut is pending, so its border is
        // left open at the bottom.
        return format.isComplete() && !cutPending;
    }

    public boolean isClosedAtLeft()
    {
        return true;
    }

    public boolean isClosedAtRight()
    {
        return true;
    }

    public boolean isHidden()
    {
        return false;
    }

    public boolean isEmptyProperties()
    {
        // An object without an adornment counts as having empty properties.
        return getAdornmentProperties() == null;
    }

    public boolean isInteractive()
    {
        return false;
    }

    public AdornmentProperties getAdornmentProperties()
    {
        Object definition = getReportObject();
        // A definition that is not a ReportObject has no adornment; getBorderMargins and
        // isEmptyProperties rely on this null.
        return definition instanceof ReportObject ? ((ReportObject) definition).getAdornmentFormat() : null;
    }

    public PageMargins getPadding()
    {
        return NO_PADDING;
    }

    public DataRecord getDataMode(boolean create)
    {
        return null;
    }

    public DataRecord getDataModeCopy(boolean create)
    {
        return null;
    }

    public boolean isRepeatable()
    {
        return false;
    }

    public boolean isKeepTogether()
    {
        return false;
    }

    public boolean isSplittable()
    {
        return false;
    }

    public boolean isLinked()
    {
        Object definition = getReportObject();
        return definition instanceof ReportObject && ((ReportObject) definition).isLinked();
    }

    public boolean hasSizeAdjustment()
    {
        return false;
    }

    public String getText()
    {
        return "";
    }

    /**
     * @param offset a point relative to this object
     * @return this object and the point when the point lies inside it, else null
     */
    public HitResult hitTest(TwipPoint offset)
    {
        // The test covers each edge from 0 up to, but not including, the width or height. With a
        // width of 100, x 99 hits and x 100 misses, so two neighbours that share an edge never
        // both claim a point.
        if (offset.x < 0 || offset.y < 0 || offset.x >= getWidth() || offset.y >= getHeight())
        {
            return null;
        }
        return new HitResult(this, offset);
    }

    public boolean isVisibleFor(Stack stack, ExtendedElementOptions options, String name)
    {
        return !isHidden();
    }

    public Cursor getCursor()
    {
        return Cursor.getDefaultCursor();
    }

    /**
     * @return a component that draws this object at its size
     */
    public JComponent createComponent(boolean enabled) throws FormatterException
    {
        JComponent component = new JComponent()
        {
            protected void paintComponent(Graphics g)
            {
                try
                {
                    // paintComponent cannot throw the checked FormatterException, so a render
                    // failure is logged and that paint ends.
                    render((Graphics2D) g, new RenderContext());
                }
                catch (FormatterException e)
                {
                    ErrorLog.logException(e);
                }
            }
        };
        component.setEnabled(enabled);
        // The component's size is the object's size converted from twips to whole points.
        component.setSize(com.dranetor.reports.common.Twip.TwipsToPointsInt(getWidth()),
                          com.dranetor.reports.common.Twip.TwipsToPointsInt(getHeight()));
        return component;
    }

    /**
     * Registers the object and its adornment with the context, so that records can refer to them
     * by index.
     */
    public void addToEncapsulationInfo(EncapsulationContext info) throws ArchiveException
    {
        // The adornment is added even when it is null.
        info.addObject(this);
        info.addAdornment(getAdornmentProperties());
    }

    public void prepareFormatting(EncapsulationContext context) throws ArchiveException
    {
    }

    /**
     * Writes one object record: the object's kind, name, position (the context's offset) and size,
     * then what the object itself adds.
     */
    public void encapsulate(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
        writer.startRecord(OBJECT_RECORD, 0, 2);
        writer.writeString(getClass().getSimpleName());
        writer.writeString(getName());
        // The position is the context's current offset, which a containing CompositeFormatObject
        // moves to this object's place before the call.
        writer.writeInt(context.getOffset().getWidth());
        writer.writeInt(context.getOffset().getHeight());
        writer.writeInt(getWidth());
        writer.writeInt(getHeight());
        // Subclass content goes into the same record before endRecord; CompositeFormatObject
        // writes its children here as nested records.
        encapsulateContent(context, writer);
        writer.endRecord();
    }

    /**
     * Writes what the object adds to its record; nothing by default.
     */
    protected void encapsulateContent(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
    }
}
