/*
 * Models a cross-tab as a field object. Its summaries are the base class's items, and its row and
 * column groups are two lists of group elements, each element holding its group condition in a
 * CrossTabGroupHolder container. Changes to groups, summaries or layout call
 * notifyStructureChanged, which tells every registered chart, and dispose tells the charts the
 * cross-tab is gone before tearing the elements down. The cell format lives in a TextFormatOptions
 * object together with its source and an apply flag. write and read carry all of this in one fixed
 * order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A cross-tab: a grid whose rows and columns are the values of its row groups and column groups
 * and whose cells show its summaries. Each group is laid out by one element that it owns (a row
 * element or a column element); the element's container holds the group condition, its formula
 * text is the group's alias and its z-order is the group's index. The cross-tab has an id, unique
 * in its report, by which charts and group numbers refer to it.
 */
public class ChartDataSource extends FieldObject implements ReportOwner
{
    /**
     * Zero until initialize gives it an id above the report's highest cross-tab id, or until read
     * loads the saved one.
     */
    private short id = 0;
    private TextFormatOptions format = new TextFormatOptions();
    /**
     * Written as its ordinal, so reordering the Kind constants changes what saved reports load as.
     */
    private CrossTabFormatSource.Kind formatSource = CrossTabFormatSource.Kind.DEFAULT;
    private boolean applyFormatting = true;
    /**
     * Both lists are kept in group order, and each element's position matches its z-order, which
     * insertGroup and read keep in step.
     */
    private final List rowElements = new ArrayList();
    private final List columnElements = new ArrayList();

    /**
     * The charts that show this cross-tab's data and are told when it changes.
     */
    private final List listeners = new ArrayList();

    ChartDataSource(FieldObjectSource container)
    {
        super(container);
    }

    public static ChartDataSource create(ReportSection section)
    {
        Assertions.check(section != null);
        return new ChartDataSource(section);
    }

    protected int getObjectType()
    {
        return ObjectFactory.CROSS_TAB;
    }

    protected String getTypeName()
    {
        return "CrossTab";
    }

    public boolean isCrossTabObject()
    {
        return true;
    }

    /**
     * The kind of data a chart that plots the cross-tab shows.
     */
    public ReportKind getReportKind()
    {
        return ReportKind.CROSS_TAB;
    }

    /**
     * Gives a new cross-tab its id: one more than the highest id of the report's other cross-tabs.
     */
    void initialize()
    {
        ReportContext2 context = getContext();
        Assertions.check(context != null);
        short highest = 0;
        // Scans cross-tabs by index until getChartDataSource returns null, skipping this one.
        // Example: others with ids 1, 4 and 2 give this one id 5; with no others it gets 1.
        for (int i = 0; ; i++)
        {
            ChartDataSource other = context.getChartDataSource(i);
            if (other == null)
                break;
            if (other != this && other.id > highest)
                highest = other.id;
        }
        this.id = (short) (highest + 1);
    }

    public short getId()
    {
        return id;
    }

    /*---------------------------------------
     *        Groups
     *--------------------------------------*/

    public int getRowGroupCount()
    {
        return rowElements.size();
    }

    public int getColumnGroupCount()
    {
        return columnElements.size();
    }

    public GroupCondition getRowGroup(int index)
    {
        // The index counts row groups only; an index outside the list throws, unlike findGroup,
        // which returns null.
        return getCondition((ReportElement) rowElements.get(index));
    }

    public GroupCondition getColumnGroup(int index)
    {
        return getCondition((ReportElement) columnElements.get(index));
    }

    private static GroupCondition getCondition(ReportElement element)
    {
        // insertGroup and readElement give every group element a CrossTabGroupHolder container,
        // and this cast relies on that.
        return ((CrossTabGroupHolder) element.getContainer()).getCrossTabGroup();
    }

    public ReportElement findGroup(int index, boolean isRow)
    {
        // isRow picks the list, and an out-of-range index gives null.
        List elements = isRow ? rowElements : columnElements;
        if (index < 0 || index >= elements.size())
            return null;
        return (ReportElement) elements.get(index);
    }

    /**
     * Inserts a row group at the index; the groups from there on move one index up.
     */
    void insertRowGroup(int index, GroupCondition condition)
    {
        // The new element is given index, and insertGroup renumbers the elements after it.
        insertGroup(rowElements, new RowElement(this, (short) index), index, condition);
    }

    void insertColumnGroup(int index, GroupCondition condition)
    {
        insertGroup(columnElements, new ColumnElement(this, (short) index), index, condition);
    }

    private void insertGroup(List elements, ReportElement element, int index, GroupCondition condition)
    {
        Assertions.check(condition != null);
        // Each group gets a fresh holder, attached before the element enters the list, so
        // getCondition always finds one.
        CrossTabGroupHolder holder = new CrossTabGroupHolder(getContext());
        element.setContainer(holder);
        // Example: inserting at 1 among three groups puts the new one at 1 and moves the old
        // groups 1 and 2 to z-orders 2 and 3; the group before it keeps its z-order.
        elements.add(index, element);
        // The groups after the new one get their new index, which their conditions are keyed by.
        for (int i = index + 1; i < elements.size(); i++)
        {
            ((ReportElement) elements.get(i)).setZOrder((short) i);
        }
        // The condition is attached only after renumbering, so it is keyed by the element's final
        // index.
        holder.setGroup(condition, element);
        notifyStructureChanged();
    }

    public DataField findField(String name)
    {
        // Rows are searched before columns, so a row alias hides a column alias of the same name;
        // the match ignores case.
        DataField field = findField(rowElements, name);
        return field != null ? field : findField(columnElements, name);
    }

    private static DataField findField(List elements, String name)
    {
        for (int i = 0; i < elements.size(); i++)
        {
            ReportElement element = (ReportElement) elements.get(i);
            // An element's formula text is its group alias, and the field returned is its
            // condition's text info.
            if (element.getFormulaText().equalsIgnoreCase(name))
                return getCondition(element).getTextInfo();
        }
        return null;
    }

    /*---------------------------------------
     *        Summaries
     *--------------------------------------*/

    /**
     * The summary at the index, or null where the index is out of range.
     */
    public ChartItemRef findEntry(int index)
    {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        return (index >= 0 && index < getItemCount()) ? getItem(index) : null;
    }

    /**
     * Whether the cross-tab shows only the placeholder summary it is created with.
     */
    public boolean hasDefaultSummary()
    {
        // True only for exactly one summary whose operation is PLACE_HOLDER; adding a second
        // summary makes it false.
        return getItemCount() == 1 && getItem(0).getSummaryOperation() == SummaryOperation.PLACE_HOLDER;
    }

    /**
     * Adds a cell summary of the field, made by the report's field factory, after the others. The
     * parameter is the operation's (the n of an nth largest, for example).
     */
    void addSummary(DataField2 field, SummaryOperation operation, DataField2 secondField, int parameter)
    {
        // getItemCount() is taken before the insert, so the factory and insertSummary both get the
        // index just past the last summary.
        ChartItemRef summary = getContext().getObjectFactory().createCrossTab(this, field, operation, secondField,
            parameter, AbstractFieldDef.CrossTabLocation.CELL, getItemCount());
        insertSummary(summary, getItemCount());
    }

    /**
     * Inserts the summary at index; a negative index (the plain create factory's -1) appends it.
     */
    void insertSummary(ChartItemRef summary, int index)
    {
        // Example: with three summaries, index -1 inserts at 3, the end, and index 0 puts the new
        // summary first.
        insertItem(index < 0 ? getItemCount() : index, summary);
        notifyStructureChanged();
    }

    void removeSummary(int index)
    {
        // The index goes to removeItem unchecked, so it must be a valid item index.
        removeItem(index);
        notifyStructureChanged();
    }

    /**
     * Adds the summary fields, the group fields and the fields the group conditions use.
     */
    public void collectObjects(Set objects, SectionFlags sectionFlags)
    {
        // Summaries go in first. Then each element's holder adds what its condition depends on,
        // and the element adds the fields its formula uses.
        for (int i = 0; i < getItemCount(); i++)
        {
            objects.add(getItem(i));
        }
        for (Iterator i = getElements().iterator(); i.hasNext(); )
        {
            ReportElement element = (ReportElement) i.next();
            ((CrossTabGroupHolder) element.getContainer()).updateDependents(objects, true);
            element.collectFormulaFields(objects, sectionFlags);
        }
    }

    /*---------------------------------------
     *        Layout and listeners
     *--------------------------------------*/

    /**
     * Whether the cross-tab has group elements to lay out.
     */
    boolean hasLayout()
    {
        // Counts row and column elements together, so a cross-tab with summaries but no groups has
        // no layout.
        return getObjectCount() > 0;
    }

    /**
     * Sizes every group element again from its lines, then tells the charts.
     */
    void updateLayout()
    {
        // Every element, rows before columns, is reset to its defaults, and the charts then hear
        // of the change once.
        for (Iterator i = getElements().iterator(); i.hasNext(); )
        {
            ((ReportElement) i.next()).resetDefaults();
        }
        notifyStructureChanged();
    }

    void addListener(ChartGridObject chart)
    {
        // A chart added twice is still told only once per change.
        if (!listeners.contains(chart))
            listeners.add(chart);
    }

    void removeListener(ChartGridObject chart)
    {
        // Removing a chart that is not registered does nothing.
        listeners.remove(chart);
    }

    /**
     * Tells the charts that the groups or summaries changed.
     */
    void notifyStructureChanged()
    {
        // Iterates a copy, so a chart that adds or removes listeners inside onChange does not
        // change which charts this call reaches.
        List charts = new ArrayList(listeners);
        for (int i = 0; i < charts.size(); i++)
        {
            ((ChartGridObject) charts.get(i)).onChange(this, ChangeType.CONTENT_CHANGED, null);
        }
    }

    /**
     * Tells the charts that the cross-tab is gone.
     */
    void dispose()
    {
        // Charts are told before any element is disposed, while the cross-tab is still whole.
        List charts = new ArrayList(listeners);
        for (int i = 0; i < charts.size(); i++)
        {
            ((ChartGridObject) charts.get(i)).onChange(this, ChangeType.DELETED, null);
        }
        // Once the list is cleared, later notifications reach no chart.
        listeners.clear();
        for (Iterator i = getElements().iterator(); i.hasNext(); )
        {
            ((ReportElement) i.next()).dispose();
        }
        // The base object is disposed last, after its group elements.
        super.dispose();
    }

    /*---------------------------------------
     *        Cell format
     *--------------------------------------*/

    void setLineStyle(int lineStyle)
    {
        format.setLineStyle(lineStyle);
    }

    /**
     * The width of the lines drawn around the cells.
     */
    void setBorderWidth(int width)
    {
        // The width is kept in the format's unset value, the second int that writeFormat stores.
        format.setUnsetValue(width);
    }

    void setWordWrap(boolean wordWrap)
    {
        format.setWordWrap(wordWrap);
    }

    void setItalic(boolean italic)
    {
        format.setItalic(italic);
    }

    void setTightHorizontal(boolean tight)
    {
        format.setTightHorizontal(tight);
    }

    void setTightVertical(boolean tight)
    {
        format.setTightVertical(tight);
    }

    void setBold(boolean bold)
    {
        format.setBold(bold);
    }

    void setDropShadow(boolean dropShadow)
    {
        format.setDropShadow(dropShadow);
    }

    void setCloseBorder(boolean closeBorder)
    {
        format.setCloseBorder(closeBorder);
    }

    void setColor(Color color)
    {
        format.setColor(color);
    }

    void setSuppressed(boolean suppressed)
    {
        format.setSuppressed(suppressed);
    }

    void setUnderlined(boolean underlined)
    {
        format.setUnderlined(underlined);
    }

    void setCanGrow(boolean canGrow)
    {
        format.setCanGrow(canGrow);
    }

    void setTransparent(boolean transparent)
    {
        format.setTransparent(transparent);
    }

    void setFontSize(int fontSize)
    {
        format.setFontSize(fontSize);
    }

    void setRotation(int rotation)
    {
        format.setRotation(rotation);
    }

    void setNoWrap(boolean noWrap)
    {
        format.setNoWrap(noWrap);
    }

    void setRelative(boolean relative)
    {
        format.setRelative(relative);
    }

    void setRightToLeft(boolean rightToLeft)
    {
        format.setRightToLeft(rightToLeft);
    }

    void setVertical(boolean vertical)
    {
        format.setVertical(vertical);
    }

    void setReadOnly(boolean readOnly)
    {
        format.setReadOnly(readOnly);
    }

    void setSuppressObject(boolean suppressObject)
    {
        format.setSuppressObject(suppressObject);
    }

    /**
     * Records where the cell format came from; notify tells the charts at once.
     */
    void setFormatSource(CrossTabFormatSource.Kind source, boolean notify)
    {
        // The assertion refuses a null source. Passing notify as false lets a caller set the
        // source now and tell the charts later, for example through commit.
        Assertions.check(source != null);
        this.formatSource = source;
        if (notify)
        {
            notifyStructureChanged();
        }
    }

    /**
     * Whether the cross-tab applies its cell format; kept with the report.
     */
    void setApplyFormatting(boolean applyFormatting)
    {
        this.applyFormatting = applyFormatting;
    }

    /**
     * Ends a change of the cell format: the group elements are sized again and the charts told.
     */
    void commit()
    {
        // commit both resets the element layout and notifies, so a series of format setters
        // followed by one commit gives the charts a single notification.
        updateLayout();
    }

    /**
     * The cell format, field by field; readFormat reads it back.
     */
    private void writeFormat(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The stored layout is four ints, the colour, seventeen flags, the source ordinal and then
        // the apply flag; readFormat must follow it exactly.
        writer.writeInt(format.getLineStyle());
        writer.writeInt(format.getUnsetValue());
        writer.writeInt(format.getFontSize());
        writer.writeInt(format.getRotation());
        writer.writeColor(format.getColor());
        // The order of this array is the order of the flags in the archive.
        boolean[] flags = {format.isWordWrap(), format.isItalic(), format.isTightHorizontal(), format.isTightVertical(),
            format.isBold(), format.isDropShadow(), format.isCloseBorder(), format.isSuppressed(), format.isUnderlined(),
            format.isCanGrow(), format.isTransparent(), format.isNoWrap(), format.isRelative(), format.isRightToLeft(),
            format.isVertical(), format.isReadOnly(), format.isSuppressObject()};
        for (int i = 0; i < flags.length; i++)
        {
            writer.writeBoolean(flags[i]);
        }
        writer.writeByte(formatSource.ordinal());
        writer.writeBoolean(applyFormatting);
    }

    private void readFormat(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // A new TextFormatOptions is made, so a setting not in the stream gets that class's
        // default instead of keeping its old value. Any reference taken earlier from getFormat no
        // longer tracks the cross-tab after this.
        format = new TextFormatOptions();
        format.setLineStyle(reader.readInt());
        format.setUnsetValue(reader.readInt());
        format.setFontSize(reader.readInt());
        format.setRotation(reader.readInt());
        format.setColor(reader.readColor());
        format.setWordWrap(reader.readBoolean());
        format.setItalic(reader.readBoolean());
        format.setTightHorizontal(reader.readBoolean());
        format.setTightVertical(reader.readBoolean());
        format.setBold(reader.readBoolean());
        format.setDropShadow(reader.readBoolean());
        format.setCloseBorder(reader.readBoolean());
        format.setSuppressed(reader.readBoolean());
        format.setUnderlined(reader.readBoolean());
        format.setCanGrow(reader.readBoolean());
        format.setTransparent(reader.readBoolean());
        format.setNoWrap(reader.readBoolean());
        format.setRelative(reader.readBoolean());
        format.setRightToLeft(reader.readBoolean());
        format.setVertical(reader.readBoolean());
        format.setReadOnly(reader.readBoolean());
        format.setSuppressObject(reader.readBoolean());
        // The stored byte indexes Kind.values(), matching the ordinal that writeFormat writes.
        formatSource = CrossTabFormatSource.Kind.values()[reader.readByte()];
        applyFormatting = reader.readBoolean();
    }

    /*---------------------------------------
     *        The owner of the group elements
     *--------------------------------------*/

    public FieldObject getFieldObject()
    {
        // The cross-tab is itself the field object that owns its elements.
        return this;
    }

    /**
     * The columns run from right to left when the cells' text reads from right to left.
     */
    public boolean isColumnOrderReversed()
    {
        // The right-to-left text flag also decides the column order.
        return format.isRightToLeft();
    }

    /**
     * The text format of the cells.
     */
    public ReportFormat getFormat()
    {
        // Hands out the live format object, so changes made through it reach the cross-tab.
        return format;
    }

    /**
     * The row elements, then the column elements.
     */
    public List getElements()
    {
        // Built anew on each call, rows first, so changing the returned list does not change the
        // cross-tab.
        List elements = new ArrayList(rowElements);
        elements.addAll(columnElements);
        return elements;
    }

    public ReportElement getElement(int index)
    {
        // The index spans both lists: with 2 row elements and 3 column elements, index 2 is column
        // element 0.
        return (ReportElement) getElements().get(index);
    }

    public int getObjectCount()
    {
        return rowElements.size() + columnElements.size();
    }

    public ReportObjectContainer getSectionAt(int index)
    {
        // Section calls index only the row elements and container calls only the column elements,
        // each list counting from 0.
        return (ReportObjectContainer) rowElements.get(index);
    }

    public int indexOfSection(ReportObjectContainer section)
    {
        return rowElements.indexOf(section);
    }

    public ContainerReportObject getContainerAt(int index)
    {
        return (ContainerReportObject) columnElements.get(index);
    }

    public int indexOfContainer(ContainerReportObject container)
    {
        return columnElements.indexOf(container);
    }

    /*---------------------------------------
     *        Contents form
     *--------------------------------------*/

    /**
     * The base object, the id, the cell format, the lines, the inline values flag, the summaries
     * (as field references), then the row elements and the column elements. read takes them back in this
     * order.
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Summaries are written as references after their count, so read must resolve each one
        // through the field factory.
        super.write(writer);
        writer.writeShort(id);
        writeFormat(writer);
        getBorders().writeTo(writer);
        writer.writeBoolean(hasInlineValues());
        // Each list is preceded by its count as a short, which read uses to know how many entries
        // to take.
        writer.writeShort(getItemCount());
        for (int i = 0; i < getItemCount(); i++)
        {
            getItem(i).writeReference(writer);
        }
        writeElements(writer, rowElements);
        writeElements(writer, columnElements);
    }

    private static void writeElements(ArchiveWriter writer, List elements) throws SaveLoadException, ArchiveException
    {
        writer.writeShort(elements.size());
        for (int i = 0; i < elements.size(); i++)
        {
            ((ReportElement) elements.get(i)).writeContents(writer);
        }
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        super.read(reader, source);
        id = reader.readShort();
        readFormat(reader);
        CrossTabBorders borders = new CrossTabBorders();
        borders.readFrom(reader);
        setBorders(borders);
        setInlineValues(reader.readBoolean());
        // The object factory also serves as the field item that reads summary references; the cast
        // requires it to be one.
        FieldItem fields = (FieldItem) getContext().getObjectFactory();
        // Existing summaries are removed from the front one at a time, so the loaded list replaces
        // them instead of extending them.
        while (getItemCount() > 0)
        {
            removeItem(0);
        }
        int itemCount = reader.readShort();
        for (int i = 0; i < itemCount; i++)
        {
            insertItem(i, (ChartItemRef) fields.readObject(reader, getSection()));
            // Each loaded summary is pointed back at this cross-tab.
            getItem(i).setCrossTab(this);
        }
        // Both element lists are cleared and rebuilt, with each element made with its position in
        // its list.
        rowElements.clear();
        columnElements.clear();
        int rowCount = reader.readShort();
        for (int i = 0; i < rowCount; i++)
        {
            rowElements.add(readElement(reader, new RowElement(this, (short) i)));
        }
        int columnCount = reader.readShort();
        for (int i = 0; i < columnCount; i++)
        {
            columnElements.add(readElement(reader, new ColumnElement(this, (short) i)));
        }
    }

    private ReportElement readElement(ArchiveReader reader, ReportElement element) throws SaveLoadException, ArchiveException
    {
        // As in insertGroup, the holder is attached before the element reads, so its container is
        // a CrossTabGroupHolder throughout.
        element.setContainer(new CrossTabGroupHolder(getContext()));
        element.readFromArchive(reader);
        return element;
    }

    /**
     * The element that lays out a row group.
     */
    static final class RowElement extends ReportObjectContainer
    {
        RowElement(ChartDataSource owner, short index)
        {
            super(owner, index);
        }

        /**
         * Group elements each lay out a group of their own, so none spans into the next.
         */
        public boolean canGrowTo(int index)
        {
            // Accepts only indexes below the owner's combined element count, and always answers
            // false.
            Assertions.check(index < this.owner.getObjectCount());
            return false;
        }

        /**
         * The line of this element that the given element is laid out in, or null.
         */
        protected ReportObjectBase2 createBorder(ReportElement node)
        {
            // Returns the first line whose section equals node, skipping null lines, or null when
            // node is null or no line matches.
            if (node == null)
                return null;
            for (int i = 0; i < getBorderCount(); i++)
            {
                ReportObjectBase2 border = getBorder(i);
                if (border != null && border.getSection().equals(node))
                    return border;
            }
            return null;
        }
    }

    /**
     * The element that lays out a column group.
     */
    static final class ColumnElement extends ContainerReportObject
    {
        ColumnElement(ChartDataSource owner, short index)
        {
            super(owner, index);
        }

        /**
         * Group elements each lay out a group of their own, so none spans into the next.
         */
        public boolean canGrowTo(int index)
        {
            // Follows the same rule as RowElement.canGrowTo.
            Assertions.check(index < this.owner.getObjectCount());
            return false;
        }
    }
}
