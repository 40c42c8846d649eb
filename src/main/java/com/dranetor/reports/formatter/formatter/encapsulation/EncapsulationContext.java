/*
 * Holds the mutable state shared while one page is written: the current container offset, the grid
 * cell, an optional deferred size and offset, the text layout builder and four registries. The
 * registries are lists searched by reference, so an item's index is the position at which it was
 * first registered and stays the same as more are added. Registration must happen in the prepare
 * pass, because an item never registered answers -1 when writing asks for its index.
 */
package com.dranetor.reports.formatter.formatter.encapsulation;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.FormatProperties;
import com.dranetor.reports.reportdefinition.ReportObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of writing a formatted page to the record stream: the offset of the container being
 * written, which its children add to their own positions, and the builder of the text layouts the
 * page's texts refer to. Before a page is written, its objects register what their records refer to
 * by index (addToEncapsulationInfo): the objects themselves, their adornments, their object
 * properties and report objects; each is listed once, in the order registered.
 */
public class EncapsulationContext
{
    /**
     * Starts at zero, so objects are written relative to the origin until moveTo or setOffset
     * changes it.
     */
    private TwipSize offset = TwipSize.ZERO_SIZE;
    /**
     * There is one builder per context, so every text on the page draws its layout indices from
     * the same sequence.
     */
    private final EncapsulationBuilder builder = new EncapsulationBuilder();

    /** the version of the records this context writes */
    public static final int VERSION = 0;

    /**
     * Both deferred values stay null until set, and nothing here clears them again.
     */
    private TwipSize deferredSize;
    private TwipSize deferredOffset;
    /**
     * The cell starts at row 0 and column 0 and keeps the last value set until setPosition is
     * called again.
     */
    private int row;
    private int column;
    private final List objects = new ArrayList();
    private final List adornments = new ArrayList();
    private final List objectProperties = new ArrayList();
    private final List reportObjects = new ArrayList();

    public EncapsulationBuilder getBuilder()
    {
        return builder;
    }

    public TwipSize getOffset()
    {
        return offset;
    }

    public void setOffset(TwipSize offset)
    {
        this.offset = offset;
    }

    public void moveTo(int x, int y)
    {
        // Replaces the offset rather than adding to it. For example, moveTo(100, 200) while the
        // offset is (1000, 0) leaves it at (100, 200).
        offset = new TwipSize(x, y);
    }

    /**
     * What a print of the page shows: 1 no picture, 2 every picture, 3 and 4 the transparent ones
     * (4 drawing the opaque ones as well).
     */
    public static final class PrintMode
    {
        private final int value;

        /**
         * Any int is stored unchecked.
         */
        public PrintMode(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Sets the cell (row and column of a grid) the next object is written in.
     */
    public void setPosition(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }

    /**
     * @return the size a deferred object (one written after its container) is written at, in
     *         place of its own, or null
     */
    public TwipSize getDeferredSize()
    {
        return deferredSize;
    }

    public void setDeferredSize(TwipSize size)
    {
        this.deferredSize = size;
    }

    /**
     * @return the offset a deferred object is written at, or null
     */
    public TwipSize getDeferredOffset()
    {
        return deferredOffset;
    }

    public void setDeferredOffset(TwipSize offset)
    {
        this.deferredOffset = offset;
    }

    /**
     * Always the fixed VERSION constant.
     */
    public int getVersion()
    {
        return VERSION;
    }

    public void addObject(Object object)
    {
        // A null object, or one already registered by reference, is ignored.
        addOnce(objects, object);
    }

    public int indexOfObject(Object object)
    {
        return indexOf(objects, object);
    }

    public void addAdornment(AdornmentProperties adornment)
    {
        addOnce(adornments, adornment);
    }

    public int indexOfAdornment(AdornmentProperties adornment)
    {
        return indexOf(adornments, adornment);
    }

    public void addObjectProperties(FormatProperties properties)
    {
        addOnce(objectProperties, properties);
    }

    public int indexOfObjectProperties(FormatProperties properties)
    {
        return indexOf(objectProperties, properties);
    }

    /**
     * Substituted properties hold only their computed entries and read the others through the
     * properties they were computed from, so those are written too.
     */
    public boolean includesNestedProperties()
    {
        return true;
    }

    /**
     * Nested properties share the object properties list, so their indices come from the same
     * sequence as the objects' own properties.
     */
    public void addNestedProperties(FormatProperties properties)
    {
        if (properties != null)
        {
            addObjectProperties(properties);
        }
    }

    public void addReportObject(ReportObject reportObject)
    {
        addOnce(reportObjects, reportObject);
    }

    public int indexOfReportObject(ReportObject reportObject)
    {
        return indexOf(reportObjects, reportObject);
    }

    private static void addOnce(List list, Object item)
    {
        // Null is never stored, and an item already present stays at its first index, so
        // registering it twice is harmless.
        if (item != null && indexOf(list, item) < 0)
        {
            list.add(item);
        }
    }

    private static int indexOf(List list, Object item)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // Compares by reference, so two equal but distinct property objects get separate
            // indices. For example, registering A, B and A gives indexOf(A) = 0 and indexOf(B) =
            // 1.
            if (list.get(i) == item)
            {
                return i;
            }
        }
        // -1 for a null item or one never registered.
        return -1;
    }
}
