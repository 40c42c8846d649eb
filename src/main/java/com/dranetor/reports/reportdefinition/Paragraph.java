/*
 * Keeps one paragraph as a format plus an ordered list of elements, which are text runs and
 * embedded fields. addElement, compact and append merge adjacent text runs through
 * CrossTabTextCommand.mergeWith. splitAt, deleteRange and splitOff edit by character position,
 * with splitAt cutting a run so that an element boundary falls on the position. There are two
 * serial forms, write/read and writeRecord/readRecord, and each pair must stay in step.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.common.enums.ReadingOrderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One paragraph of a text object: its format (alignment, indents in twips, line spacing, reading
 * order, tab stops) and the elements it shows in order, text runs (CrossTabTextCommand) and
 * embedded fields (ReportObject2). Character positions count the characters of the text runs and
 * one position for each embedded field; the paragraph break itself takes no position.
 */
public class Paragraph
{
    /**
     * Element kinds written before each element in the binary form.
     */
    private static final int TEXT_ELEMENT = 0;
    /**
     * Any kind byte other than TEXT_ELEMENT is read back as a field.
     */
    private static final int FIELD_ELEMENT = 1;

    /**
     * Records of the record form: the paragraph's format, and the end of its elements. The text
     * runs and embedded fields between them start with their own records.
     */
    static final int PARAGRAPH_RECORD = 200;
    /**
     * Written with no content and used by readRecord to stop its element loop.
     */
    static final int PARAGRAPH_END_RECORD = 201;
    private static final int TEXT_ELEMENT_RECORD = 194;
    private static final int FIELD_ELEMENT_RECORD = 196;

    /**
     * Holds CrossTabTextCommand and ReportObject2 objects only; write asserts this for each
     * element before writing it.
     */
    private final List elements = new ArrayList();

    /**
     * TabStop2 objects. addTabStop keeps them ordered by position; setTabStop replaces one in place.
     */
    private final List tabStops = new ArrayList();

    private Alignment alignment = Alignment.DEFAULT;
    private int firstLineIndent = 0;
    private int leftIndent = 0;
    private int rightIndent = 0;
    /**
     * Multiple spacing with a value of 1 gives 1.0 from toLineSpacingMultiple, so a new paragraph
     * is single spaced.
     */
    private LineSpacingType lineSpacingType = LineSpacingType.multiple;
    private int lineSpacing = 1;
    private ReadingOrderType readingOrder = ReadingOrderType.leftToRightOrder;
    private int formatKind = 0;

    public Paragraph()
    {
    }

    /**
     * A paragraph with the format of the given one and no elements.
     */
    Paragraph(Paragraph format)
    {
        this.alignment = format.alignment;
        this.firstLineIndent = format.firstLineIndent;
        this.leftIndent = format.leftIndent;
        this.rightIndent = format.rightIndent;
        this.lineSpacingType = format.lineSpacingType;
        this.lineSpacing = format.lineSpacing;
        this.readingOrder = format.readingOrder;
        this.formatKind = format.formatKind;
        // The new list holds the same TabStop2 objects, so adding or removing stops in one
        // paragraph leaves the other's list alone.
        this.tabStops.addAll(format.tabStops);
    }

    public int getElementCount()
    {
        return elements.size();
    }

    public FormattedReportObject getElement(int index)
    {
        return (FormattedReportObject) elements.get(index);
    }

    /**
     * Appends the element. A text run is merged into the last element when that one absorbs it.
     */
    public void addElement(FormattedReportObject element)
    {
        // A null element fails this check before it can be added.
        Assertions.check(element != null);
        int count = elements.size();
        // Only a text run after a text run can merge, and only when mergeWith on the earlier one
        // accepts it; otherwise the element is appended on its own.
        if (count > 0 && element instanceof CrossTabTextCommand)
        {
            FormattedReportObject last = getElement(count - 1);
            if (last instanceof CrossTabTextCommand && ((CrossTabTextCommand) last).mergeWith(element))
                return;
        }
        elements.add(element);
    }

    void insertElement(int index, FormattedReportObject element)
    {
        // Unlike addElement, this inserts as given, with no merging and no null check.
        elements.add(index, element);
    }

    FormattedReportObject removeElement(int index)
    {
        return (FormattedReportObject) elements.remove(index);
    }

    int indexOfElement(FormattedReportObject element)
    {
        // Elements are matched by identity.
        for (int i = 0; i < elements.size(); i++)
        {
            // Uses == rather than equals, so two runs with the same text and format are still told
            // apart.
            if (elements.get(i) == element)
                return i;
        }
        return -1;
    }

    /**
     * Drops the empty text runs and merges each text run into the run before it where their
     * format allows it.
     */
    void compact()
    {
        // The old elements are copied first because addElement appends to elements, which is
        // rebuilt from empty.
        List old = new ArrayList(elements);
        elements.clear();
        for (int i = 0; i < old.size(); i++)
        {
            FormattedReportObject element = (FormattedReportObject) old.get(i);
            // Empty text runs are skipped, while fields are always kept. Each kept run goes
            // through addElement, so it merges into the run before it when mergeWith allows it.
            if (!(element instanceof CrossTabTextCommand) || element.getLength() > 0)
                addElement(element);
        }
    }

    /**
     * The number of positions this paragraph takes: the length of each text run plus one for each
     * embedded field.
     */
    public int getCharCount()
    {
        int count = 0;
        for (int i = 0; i < elements.size(); i++)
            count += getElement(i).getLength();
        return count;
    }

    boolean hasEmbeddedFields()
    {
        for (int i = 0; i < elements.size(); i++)
        {
            // Any element that is not a text run counts as a field.
            if (!(elements.get(i) instanceof CrossTabTextCommand))
                return true;
        }
        return false;
    }

    /**
     * The text of the text runs in order; embedded fields add nothing.
     */
    String getText()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < elements.size(); i++)
        {
            if (elements.get(i) instanceof CrossTabTextCommand)
                text.append(((CrossTabTextCommand) elements.get(i)).getText());
        }
        return text.toString();
    }

    /**
     * Splits the elements at the position so that an element boundary lies there, and returns the
     * index of the first element at or after it. A text run that spans the position is cut in two,
     * both parts keeping its layout.
     */
    int splitAt(int position)
    {
        int start = 0;
        for (int i = 0; i < elements.size(); i++)
        {
            // Reached when the position falls on the boundary before element i, so no split is
            // needed. A position of 0 or less returns 0.
            if (position <= start)
                return i;
            FormattedReportObject element = getElement(i);
            int length = element.getLength();
            // Example: with runs "Hello" and "World", splitAt(7) passes "Hello" (start becomes 5)
            // and then cuts "World" into "Wo" and "rld", returning 2. A field of length 1 can
            // never hold a position strictly inside it.
            if (position < start + length)
            {
                // Only a text run can hold a position inside it; a field takes one position.
                CrossTabTextCommand text = (CrossTabTextCommand) element;
                String whole = text.getText();
                // The copy takes the run's layout before either part's text is set, so both parts
                // keep the same format.
                CrossTabTextCommand tail = CrossTabTextCommand.copy(text);
                text.setText(whole.substring(0, position - start));
                tail.setText(whole.substring(position - start));
                elements.add(i + 1, tail);
                return i + 1;
            }
            start += length;
        }
        // A position at or past the end returns the element count, so callers can use it as an end
        // index.
        return elements.size();
    }

    /**
     * Removes the positions from start up to, not including, end; both are clamped to the
     * paragraph. Text runs left empty are dropped.
     */
    void deleteRange(int start, int end)
    {
        int count = getCharCount();
        if (start < 0)
            start = 0;
        if (end > count)
            end = count;
        if (start >= end)
            return;
        // Example: "Hello", a field and "World" hold 11 positions. deleteRange(3, 8) splits into
        // Hel, lo, field, Wo, rld, with first = 1 and last = 4, then removes lo, the field and Wo,
        // leaving Hel and rld.
        int first = splitAt(start);
        int last = splitAt(end);
        // Removing from the back keeps the lower indexes valid while the loop runs.
        for (int i = last - 1; i >= first; i--)
            elements.remove(i);
    }

    /**
     * Moves the elements from the given index on into a new paragraph with this paragraph's format.
     */
    Paragraph splitOff(int elementIndex)
    {
        Paragraph tail = new Paragraph(this);
        // Removing at the same index each time shifts the next element into it; an index at or
        // past the size gives an empty tail.
        while (elements.size() > elementIndex)
            tail.elements.add(elements.remove(elementIndex));
        return tail;
    }

    /**
     * Appends the elements of the other paragraph, merging adjacent text runs where they allow it.
     */
    void append(Paragraph other)
    {
        for (int i = 0; i < other.elements.size(); i++)
            addElement(other.getElement(i));
        // The other paragraph is emptied so that no element stays in both paragraphs.
        other.elements.clear();
    }

    public Alignment getAlignment()
    {
        return alignment;
    }

    public void setAlignment(Alignment alignment)
    {
        this.alignment = alignment;
    }

    public int getFirstLineIndent()
    {
        return firstLineIndent;
    }

    public void setFirstLineIndent(int firstLineIndent)
    {
        this.firstLineIndent = firstLineIndent;
    }

    public int getLeftIndent()
    {
        return leftIndent;
    }

    public void setLeftIndent(int leftIndent)
    {
        this.leftIndent = leftIndent;
    }

    public int getRightIndent()
    {
        return rightIndent;
    }

    public void setRightIndent(int rightIndent)
    {
        this.rightIndent = rightIndent;
    }

    public LineSpacingType getLineSpacingType()
    {
        return lineSpacingType;
    }

    /**
     * The spacing value: the multiple for multiple spacing, the line height in twips for exact.
     */
    public int getLineSpacing()
    {
        return lineSpacing;
    }

    /**
     * The multiple of the line height that multiple spacing gives: the value is kept as a whole
     * multiple.
     */
    public static float toLineSpacingMultiple(int lineSpacing)
    {
        // The int widens to float, so a value of 2 gives 2.0.
        return lineSpacing;
    }

    /**
     * The space before the paragraph in twips; this model keeps none.
     */
    public int getSpaceBefore()
    {
        return 0;
    }

    /**
     * The space after the paragraph in twips; this model keeps none.
     */
    public int getSpaceAfter()
    {
        return 0;
    }

    public void setLineSpacing(LineSpacingType type, int spacing)
    {
        this.lineSpacingType = type;
        this.lineSpacing = spacing;
    }

    public ReadingOrderType getReadingOrder()
    {
        return readingOrder;
    }

    public void setReadingOrder(ReadingOrderType readingOrder)
    {
        this.readingOrder = readingOrder;
    }

    public int getFormatKind()
    {
        return formatKind;
    }

    void setFormatKind(int formatKind)
    {
        this.formatKind = formatKind;
    }

    public int getTabCount()
    {
        return tabStops.size();
    }

    public TabStop2 getTabStop(int index)
    {
        return (TabStop2) tabStops.get(index);
    }

    /**
     * Inserts a tab stop in position order; one at the same position as an existing stop goes
     * after it.
     */
    public void addTabStop(Alignment alignment, int position)
    {
        TabStop2 stop = new TabStop2(position, alignment);
        int index = 0;
        // Skips every stop that compares less than or equal to the new one, so equal stops keep
        // the order they were added in. Example: with stops at 720 and 1440, a new stop at 1440
        // goes in at index 2.
        while (index < tabStops.size() && getTabStop(index).compareTo(stop) <= 0)
            index++;
        tabStops.add(index, stop);
    }

    public void removeTabStop(int index)
    {
        tabStops.remove(index);
    }

    /**
     * Replaces the tab stop at the index; the order of the stops is not restored.
     */
    public void setTabStop(int index, int position, Alignment alignment)
    {
        // The new stop may be out of order with its neighbours, so later addTabStop inserts scan a
        // list that is not sorted.
        tabStops.set(index, new TabStop2(position, alignment));
    }

    /**
     * Writes the format, the tab stops and the elements; read takes them back in the same order.
     */
    void write(ArchiveWriter out) throws SaveLoadException, ArchiveException
    {
        // These format fields are written in the same order as in writeRecord and are read back by
        // read in this order.
        out.writeByte(alignment.intValue());
        out.writeInt(firstLineIndent);
        out.writeInt(leftIndent);
        out.writeInt(rightIndent);
        out.writeByte(lineSpacingType.value());
        out.writeInt(lineSpacing);
        out.writeByte(readingOrder.ordinal());
        out.writeInt(formatKind);
        // Counts are written as shorts and read back with readShort.
        out.writeShort(tabStops.size());
        for (int i = 0; i < tabStops.size(); i++)
            getTabStop(i).writeValues(out);
        out.writeShort(elements.size());
        for (int i = 0; i < elements.size(); i++)
        {
            FormattedReportObject element = getElement(i);
            Assertions.check(element instanceof CrossTabTextCommand || element instanceof ReportObject2);
            // The kind byte comes before each element so that read knows which type to build.
            out.writeByte(element instanceof CrossTabTextCommand ? TEXT_ELEMENT : FIELD_ELEMENT);
            element.writeBinary(out);
        }
    }

    /**
     * Replaces the format, tab stops and elements with those read. The section gives embedded
     * fields their report context.
     */
    void read(ArchiveReader in, ReportSection section) throws SaveLoadException, ArchiveException
    {
        // Replaces every format field; the elements and tab stops are cleared below before they
        // are refilled.
        alignment = Alignment.fromInt(in.readByte());
        firstLineIndent = in.readInt();
        leftIndent = in.readInt();
        rightIndent = in.readInt();
        lineSpacingType = LineSpacingType.values()[in.readByte()];
        lineSpacing = in.readInt();
        readingOrder = ReadingOrderType.values()[in.readByte()];
        formatKind = in.readInt();
        tabStops.clear();
        int tabCount = in.readShort();
        for (int i = 0; i < tabCount; i++)
        {
            TabStop2 stop = new TabStop2();
            stop.readValues(in);
            tabStops.add(stop);
        }
        elements.clear();
        int elementCount = in.readShort();
        for (int i = 0; i < elementCount; i++)
        {
            // Only TEXT_ELEMENT builds a text run; any other kind byte is read as an embedded
            // field.
            if (in.readByte() == TEXT_ELEMENT)
            {
                CrossTabTextCommand text = new CrossTabTextCommand();
                text.readBinary(in, section);
                elements.add(text);
            }
            else
            {
                ReportObject2 field = new ReportObject2();
                field.readBinary(in, section);
                elements.add(field);
            }
        }
    }

    /**
     * The record form: the format record, a record per tab stop, a record group per element and
     * the end record. readRecord reads it back.
     */
    void writeRecord(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The format record carries only the tab stop count; each stop follows as its own record
        // written by TabStop2.writeTo.
        writer.startRecord(PARAGRAPH_RECORD, 1792, 1);
        writer.writeByte(alignment.intValue());
        writer.writeInt(firstLineIndent);
        writer.writeInt(leftIndent);
        writer.writeInt(rightIndent);
        writer.writeByte(lineSpacingType.value());
        writer.writeInt(lineSpacing);
        writer.writeByte(readingOrder.ordinal());
        writer.writeInt(formatKind);
        writer.writeShort(tabStops.size());
        writer.endRecord();
        for (int i = 0; i < tabStops.size(); i++)
            getTabStop(i).writeTo(writer);
        // Each element writes its own record, so readRecord tells them apart by record type.
        for (int i = 0; i < elements.size(); i++)
        {
            FormattedReportObject element = getElement(i);
            if (element instanceof CrossTabTextCommand)
                ((CrossTabTextCommand) element).writeToStream(writer, context);
            else
                ((ReportObject2) element).writeRecord(writer, context);
        }
        // The end record has no content; it only marks where the element records stop.
        writer.startRecord(PARAGRAPH_END_RECORD, 1792, 0);
        writer.endRecord();
    }

    static Paragraph readRecord(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        Paragraph paragraph = new Paragraph();
        reader.startRecord(PARAGRAPH_RECORD, 1792, 101);
        paragraph.alignment = Alignment.fromInt(reader.readByte());
        paragraph.firstLineIndent = reader.readInt();
        paragraph.leftIndent = reader.readInt();
        paragraph.rightIndent = reader.readInt();
        paragraph.lineSpacingType = LineSpacingType.values()[reader.readByte()];
        paragraph.lineSpacing = reader.readInt();
        paragraph.readingOrder = ReadingOrderType.values()[reader.readByte()];
        paragraph.formatKind = reader.readInt();
        int tabCount = reader.readShort();
        // The format record is closed before the tab stop records, matching writeRecord, where
        // they follow it.
        reader.endRecord();
        for (int i = 0; i < tabCount; i++)
            paragraph.tabStops.add(TabStop2.read(reader));
        RecordHeader header = new RecordHeader();
        while (true)
        {
            // Reads the type of the next record in order to choose how to read the element.
            int type = reader.readRecordHeader(header).recordType;
            if (type == TEXT_ELEMENT_RECORD)
            {
                // Elements read here get a null owner and the given context.
                paragraph.elements.add(CrossTabTextCommand.readNew(reader, null, context));
            }
            else if (type == FIELD_ELEMENT_RECORD)
            {
                paragraph.elements.add(ReportObject2.createFromReader(reader, null, context));
            }
            else
            {
                // Any record type other than the two element types must be the end record, or the
                // check fails.
                Assertions.check(type == PARAGRAPH_END_RECORD, "Unexpected paragraph element record");
                reader.endRecord();
                return paragraph;
            }
        }
    }

    /**
     * The tab stops in order, as an unmodifiable list of TabStop2.
     */
    public List getTabStops()
    {
        // The list is a read-only view, so it shows later changes to the stops, and changes made
        // through it throw.
        return Collections.unmodifiableList(tabStops);
    }
}
