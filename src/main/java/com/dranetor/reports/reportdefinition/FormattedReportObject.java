/*
 * Base state of an element inside a text object: a layout state and a z-order, which the
 * constructors, setters and resetState set and which the dependency collection and the two stream
 * formats read. A visit passes from processData to dispatchObject to acceptVisitor, which calls
 * the visitor with the element itself. The element is stored either bare, with writeBinary and
 * readBinary, or wrapped in a LAYOUT_RECORD, with writeBaseRecord and readBaseRecord. Each reader
 * creates a layout state when none exists and then fills it, so a state set beforehand is filled
 * in place.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ObjectVisitor;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.ZOrderAllocator;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.awt.Color;
import java.util.Set;

/**
 * Base of an element that is shown inside a text object with a layout state of its own (font,
 * colour, alignment) and a z-order among the elements. An element takes one character position
 * in its paragraph.
 */
public abstract class FormattedReportObject
{
    /**
     * Record id shared by writeBaseRecord and readBaseRecord; both must use the same value for a
     * stored element to be read back.
     */
    static final int LAYOUT_RECORD = 198;

    /**
     * Null until a constructor, setLayoutState or a reader sets it, and null again after
     * resetState; collectDependencies skips a null state, while both writers need one.
     */
    private ObjectLayoutState layoutState = null;
    private int zOrder = 0;

    FormattedReportObject()
    {
    }

    FormattedReportObject(ObjectLayoutState layoutState)
    {
        this.layoutState = layoutState;
    }

    /**
     * The layout starts as the owner's default layout in the given colour.
     */
    FormattedReportObject(FieldObjectSource owner, ZOrderAllocator zOrderAllocator, Color color, int zOrder)
    {
        this.layoutState = new ObjectLayoutState(owner);
        // The colour is set after the state is built, so it replaces whatever colour the owner's
        // default layout gives.
        this.layoutState.setColor(color);
        this.zOrder = zOrder;
    }

    public ObjectLayoutState getLayoutState()
    {
        return this.layoutState;
    }

    void setLayoutState(ObjectLayoutState layoutState)
    {
        this.layoutState = layoutState;
    }

    public int getZOrder()
    {
        return this.zOrder;
    }

    void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

    /**
     * The number of character positions the element takes in its paragraph.
     */
    public int getLength()
    {
        return 1;
    }

    /**
     * The visitor visits the element with the data of the visit.
     */
    void acceptVisitor(ObjectVisitor visitor, Object callData)
    {
        visitor.visit(this, callData);
    }

    /**
     * The visitor, which a caller holds as a plain object, visits the element without data.
     */
    void dispatchObject(Object visitor)
    {
        // The cast throws ClassCastException where the object is not an ObjectVisitor; the visit
        // gets null as its data.
        acceptVisitor((ObjectVisitor) visitor, null);
    }

    /**
     * The user data of a callback over the elements is the visitor that visits each of them.
     */
    void processData(Object aUData)
    {
        dispatchObject(aUData);
    }

    /**
     * Drops the layout state and the z-order.
     */
    void resetState()
    {
        this.layoutState = null;
        this.zOrder = 0;
    }

    /**
     * Adds the fields the formulas of the layout state refer to.
     */
    void collectDependencies(Set dependencies, SectionFlags sectionFlags)
    {
        if (this.layoutState != null)
        {
            this.layoutState.applyTo(dependencies, sectionFlags);
        }
    }

    /**
     * Writes the layout state; readBinary reads it back.
     */
    void writeBinary(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Needs a layout state: with none set this throws NullPointerException, since, unlike
        // readBinary, it creates none.
        this.layoutState.writeTo(writer);
    }

    void readBinary(ArchiveReader reader, ReportSection section) throws SaveLoadException, ArchiveException
    {
        if (this.layoutState == null)
        {
            // A missing state is built from the section before reading, so a caller needs no setup
            // first; an existing state is filled in place.
            this.layoutState = new ObjectLayoutState(section);
        }
        this.layoutState.readFrom(reader, section.getContext().getObjectFactory());
    }

    /**
     * Writes the layout state as a record of its own.
     */
    void writeBaseRecord(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(LAYOUT_RECORD, 1792, 1);
        this.layoutState.writeTo(writer);
        writer.endRecord();
    }

    void readBaseRecord(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(LAYOUT_RECORD, 1792, 101);
        if (this.layoutState == null)
        {
            // On this path the fresh state is built from the context's font registry, because no
            // section is passed in.
            this.layoutState = new ObjectLayoutState(context.getFontRegistry());
        }
        this.layoutState.readFrom(reader, context.getObjectFactory());
        reader.endRecord();
    }
}
