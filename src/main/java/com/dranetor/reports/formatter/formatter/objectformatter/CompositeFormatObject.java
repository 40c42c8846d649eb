/*
 * Keeps a formatted object's children in one list and their positions in a parallel list; entries
 * are always added to and removed from both at the same index. addChild grows the object's size to
 * cover each child. render, hitTest and encapsulateContent each shift into a child's coordinates
 * by its position before calling the child, and undo the shift afterwards. prepareFormatting is
 * passed on to every child in order.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A formatted object that holds other formatted objects, each placed at a position relative to
 * its top left corner, and grows to hold them. Children are drawn and written in the order they were added; a hit goes to
 * the last child added under the point.
 */
public abstract class CompositeFormatObject extends FormatBase implements ObjectContainer
{
    /**
     * Entry i of children belongs with entry i of positions.
     */
    private final List children;
    private final List positions;

    /**
     * @param childCapacity the number of children expected
     */
    protected CompositeFormatObject(ChildFormat containerFormat, ChildFormat parentFormat, int childCapacity)
    {
        super(containerFormat, parentFormat);
        children = new ArrayList(childCapacity);
        positions = new ArrayList(childCapacity);
    }

    public int getChildCount()
    {
        return children.size();
    }

    public FormatObject getChild(int index)
    {
        return (FormatObject) children.get(index);
    }

    public FormatObject getChildByName(String name)
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (getChild(i).getName().equals(name))
            {
                return getChild(i);
            }
        }
        return null;
    }

    /**
     * Places a child; the object grows to hold it.
     */
    public void addChild(FormatObject child, TwipPoint position)
    {
        children.add(child);
        positions.add(position);
        // The size only grows. An object 1000 by 500 that gets a 300 by 200 child at (200, 400)
        // becomes 1000 by 600.
        setSize(new TwipSize(Math.max(getWidth(), position.x + child.getWidth()),
                             Math.max(getHeight(), position.y + child.getHeight())));
    }

    public void removeChild(int index)
    {
        // Removing a child leaves the object's size unchanged.
        children.remove(index);
        positions.remove(index);
    }

    public TwipPoint getChildPosition(FormatObject child)
    {
        // indexOf compares with equals, so a child added twice gives its first position. A child
        // that is not here gives null, and so does getChildBounds.
        int index = children.indexOf(child);
        return index < 0 ? null : (TwipPoint) positions.get(index);
    }

    public Bounds getChildBounds(FormatObject child)
    {
        TwipPoint position = getChildPosition(child);
        return position == null ? null : new Bounds(position, child.getSize());
    }

    /**
     * Draws the background of the object, then each child at its position.
     */
    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        renderBackground(g, context);
        for (int i = 0; i < children.size(); i++)
        {
            TwipPoint position = (TwipPoint) positions.get(i);
            AffineTransform old = g.getTransform();
            // Positions are in twips while the graphics works in points, so they are converted
            // before translating.
            g.translate(Twip.TwipsToPoints(position.x), Twip.TwipsToPoints(position.y));
            try
            {
                getChild(i).render(g, context);
            }
            finally
            {
                // Restoring the transform in finally leaves the caller's transform intact even
                // when a child throws.
                g.setTransform(old);
            }
        }
    }

    /**
     * Draws what lies under the children; nothing by default.
     */
    protected void renderBackground(Graphics2D g, RenderContext context) throws FormatterException
    {
    }

    /**
     * @return the hit of the last child under the point, else this object when the point lies in
     *     it, else null
     */
    public HitResult hitTest(TwipPoint offset)
    {
        // Children are tried from last to first, so the one drawn on top wins.
        for (int i = children.size() - 1; i >= 0; i--)
        {
            TwipPoint position = (TwipPoint) positions.get(i);
            // The point is moved into the child's coordinates by subtracting the child's position.
            HitResult hit = getChild(i).hitTest(offset.offset(-position.x, -position.y));
            if (hit != null)
            {
                return hit;
            }
        }
        // The object tests itself only when no child was hit.
        return super.hitTest(offset);
    }

    public void prepareFormatting(EncapsulationContext context) throws ArchiveException
    {
        for (int i = 0; i < children.size(); i++)
        {
            getChild(i).prepareFormatting(context);
        }
    }

    /**
     * After the object's own data its record holds the number of children and one record for
     * each, at its position offset by this object's.
     */
    protected void encapsulateContent(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
        TwipSize offset = context.getOffset();
        // The child count is written before the child records, so a reader knows how many follow.
        writer.writeInt(children.size());
        try
        {
            for (int i = 0; i < children.size(); i++)
            {
                TwipPoint position = (TwipPoint) positions.get(i);
                // Each child is written with the context moved to this object's offset plus the
                // child's position, so offsets add up through the nesting.
                context.moveTo(offset.getWidth() + position.x, offset.getHeight() + position.y);
                getChild(i).encapsulate(context, writer);
            }
        }
        finally
        {
            // The offset is put back in finally, so the caller continues from this object's offset
            // even after an error.
            context.setOffset(offset);
        }
    }
}
