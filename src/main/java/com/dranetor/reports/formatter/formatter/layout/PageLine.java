/*
 * Collects the formatted objects of one built layout line, together with its baseline, height and
 * background colour, and gives them out through ILMPageLine. setFromLayoutLine fills the line once
 * from a LayoutLine, taking a FormattedObject from the factory for each qualifying entry. finish
 * must come after it, so that getObject reads the objects left to right. LineComparator orders a
 * page's lines top to bottom.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formatter.formatter.blocks.LayoutLine;
import com.dranetor.reports.formatter.formatter.blocks.LayoutNode;
import com.dranetor.reports.formattedlinemodel.ILMPageLine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One line of the line model: the objects placed on a built layout line, its baseline (the bottom
 * of the line, in twips from the top of the area), its height and its background colour.
 */
public class PageLine implements ILMPageLine
{
    private final FormattedObject.FormattedObjectFactory objectFactory;
    /**
     * Holds FormattedObjects in entry order until finish sorts them by left edge.
     */
    private final ArrayList objects = new ArrayList();
    private int baselineOffset;
    private int lineHeight;
    private ColourValue backgroundColour = ColourValue.noColour;

    PageLine(FormattedObject.FormattedObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }

    /**
     * Takes the line's objects with their states; the owner's colour, if the line has one, becomes
     * the line's. The width of the section the line lies in is not kept.
     */
    void setFromLayoutLine(LayoutLine layoutLine, int sectionWidth)
    {
        baselineOffset = layoutLine.getLength();
        lineHeight = layoutLine.getOrigin();
        // Without an owner the colour stays as it was, which is noColour on a new line.
        if (layoutLine.getOwner() != null)
            backgroundColour = layoutLine.getOwner().backColour;
        for (int i = 0; i < layoutLine.getEntryCount(); i++)
        {
            LayoutNode node = layoutLine.getEntry(i);
            // Entries without extra bounds get no object, so the object count can be smaller than
            // the entry count.
            if (node.getExtraBounds() == null)
                continue;
            FormattedObject object = (FormattedObject) objectFactory.acquire();
            object.load(node);
            objects.add(object);
        }
    }

    /**
     * Orders the objects left to right.
     */
    void finish()
    {
        // List.sort is stable, so objects with the same left edge keep their entry order.
        objects.sort(new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return Integer.compare(((FormattedObject) a).getObjectBounds().getLeft(),
                                       ((FormattedObject) b).getObjectBounds().getLeft());
            }
        });
    }

    public int getObjectCount()
    {
        return objects.size();
    }

    public FormattedObject getObject(int index)
    {
        return (FormattedObject) objects.get(index);
    }

    public int getBaselineOffset()
    {
        return baselineOffset;
    }

    void setBaselineOffset(int baselineOffset)
    {
        this.baselineOffset = baselineOffset;
    }

    public int getLineHeight()
    {
        return lineHeight;
    }

    void setLineHeight(int lineHeight)
    {
        this.lineHeight = lineHeight;
    }

    public ColourValue getBackgroundColour()
    {
        return backgroundColour;
    }

    void setBackgroundColour(ColourValue backgroundColour)
    {
        this.backgroundColour = backgroundColour;
    }

    void dump(RandomAccessFile file) throws IOException
    {
        // writeChars writes each character as two bytes, so the dump is UTF-16 text; the count
        // line comes before each object's own dump.
        file.writeChars("\tobjects    = " + objects.size() + "\r\n");
        for (int i = 0; i < objects.size(); i++)
            getObject(i).dump(file);
    }

    /**
     * Orders lines top to bottom by baseline.
     */
    static class LineComparator implements Comparator
    {
        public int compare(Object a, Object b)
        {
            // Lines with equal baselines compare as equal, so a stable sort keeps their given
            // order.
            return Integer.compare(((PageLine) a).baselineOffset, ((PageLine) b).baselineOffset);
        }
    }
}
