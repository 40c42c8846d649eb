/*
 * Holds one band of a report area: its section code, name, height, flags, format, its report
 * objects in z-order and its guidelines. Everything that needs the report definition (unique
 * names, width, descriptions, layout notices) reaches it through the area, so those steps are
 * skipped or unavailable once detach clears it. The section code is replaced whenever the section
 * moves between indices or areas. save and load mirror each other: for this exact class the body
 * sits in its own start record, followed by the objects and an end record, while subclasses write
 * only through writeBody and load picks a reader from the first record type.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A section of a report area: a band of the given height that holds report objects. The section
 * code gives its area (kind, area index, header or footer) and its index in the area. Report
 * header and footer sections and detail sections are of this class; page, group and title page
 * sections are of its subclasses, which wrap the section's record in records of their own.
 */
public class ReportSection implements FieldObjectSource
{
    /** The records that enclose a section of this class in a report file. */
    private static final int SECTION_RECORD = 147;
    private static final int SECTION_END_RECORD = 148;
    /**
     * Height a section starts with until setHeight or readBody replaces it.
     */
    private static final int DEFAULT_HEIGHT = 360;

    /** Flag of a section that grew to hold an object placed below its bottom. */
    static final int SECTION_GROWN = 1;

    /**
     * Replaced, never changed in place: setIndex and setAreaHeight each build a new SectionCode,
     * and readBody reads one.
     */
    SectionCode sectionCode;
    /**
     * Null until set and again after detach; the report definition, naming and layout notices are
     * all reached through it.
     */
    ReportArea area;
    private String name = "";
    private int height = DEFAULT_HEIGHT;
    private int flags;
    private FormatResult sectionFormat;
    /**
     * The order is the z-order that moveObject changes and writeContents saves; addObject keeps
     * out duplicates.
     */
    private final List objects = new ArrayList();
    /**
     * Created with this section as owner; indexOf and getNodeAt search it.
     */
    private final LayoutNodeContainer layoutNodes = new LayoutNodeContainer(this);

    /**
     * Used by the readers of the subclasses; readBody fills in the code, the name and the format.
     */
    ReportSection()
    {
        // Placeholder code and format; readBody overwrites the code and loads into this format
        // object, so the format object must exist before readBody runs.
        this.sectionCode = new SectionCode(AreaCode.D_PLACEHOLDER, 0);
        this.sectionFormat = new FormatResult(AreaKind.INVALID, false, false, false);
    }

    ReportSection(SectionCode sectionCode, ReportArea area)
    {
        this.sectionCode = sectionCode;
        this.area = area;
        // The format takes its area kind and header flag from the code.
        this.sectionFormat = new FormatResult(sectionCode.getAreaKind(), sectionCode.isHeader(), false, false);
        // Every section of a report has a name, which commands can rename and give back: a new
        // section takes the first of Section, Section1, Section2 ... the report does not use.
        ReportContext2 context = getContext();
        // With no area, or an area without a report definition, the section stays unnamed.
        if (context != null)
        {
            this.name = context.makeUniqueName("Section");
            context.registerName(this.name);
        }
    }

    /**
     * A new section like this one, in the same area, for the index.
     */
    ReportSection createSibling(int index)
    {
        // Only the section index changes; the area code is kept, the constructor gives the sibling
        // its own unique name, and it is not added to any area here.
        return new ReportSection(new SectionCode(sectionCode.getKind(), index), area);
    }

    // ---------------------------------------------------------------------------------------
    // Place in the report

    public ReportArea getArea()
    {
        return area;
    }

    /**
     * The area pair the section's area belongs to.
     */
    public GroupArea getGroup()
    {
        return (area == null) ? null : area.getReport();
    }

    /**
     * The report definition; null once the section is detached from its area.
     */
    public ReportContext2 getContext()
    {
        return (area == null) ? null : area.getReportDocument();
    }

    /**
     * Leaves the area the section was removed from.
     */
    void detach()
    {
        // After this getContext is null, so setName skips its duplicate check and invalidateLayout
        // notifies nothing.
        area = null;
    }

    public SectionCode getSectionCode()
    {
        return sectionCode;
    }

    /**
     * The index of the section within its area.
     */
    public int getIndex()
    {
        return sectionCode.getSectionN();
    }

    void setIndex(int index)
    {
        // Keeps the area code and replaces the section index; for example a section at index 2
        // given setIndex(0) gets a code for index 0 of the same area.
        sectionCode = new SectionCode(sectionCode.getKind(), index);
    }

    /**
     * Takes the new index of the area the section is in.
     */
    void setAreaHeight(int areaIndex)
    {
        AreaCode code = sectionCode.getKind();
        // Keeps the area kind, header flag and section index and swaps only the area index: header
        // section 1 of area 3 given 5 becomes header section 1 of area 5.
        sectionCode = new SectionCode(new AreaCode(code.getKind(), areaIndex, code.isHeader()), sectionCode.getSectionN());
    }

    /**
     * The group number for group sections, 0 for the others.
     */
    public int getGroupNumber()
    {
        return sectionCode.getGroupN();
    }

    public boolean isPageHeader()
    {
        return sectionCode.getKind().isPageHeader();
    }

    public boolean isPageFooter()
    {
        return sectionCode.getKind().isPageFooter();
    }

    public boolean isReportHeader()
    {
        return sectionCode.getKind().isReportHeader();
    }

    public boolean isReportFooter()
    {
        return sectionCode.getKind().isReportFooter();
    }

    public boolean isGroupHeader()
    {
        return sectionCode.getKind().isGroupHeader();
    }

    public boolean isGroupFooter()
    {
        return sectionCode.getKind().isGroupFooter();
    }

    public boolean isDetail()
    {
        return sectionCode.getKind().isDetail();
    }

    boolean isGroupSection()
    {
        return sectionCode.getKind().isGroup();
    }

    /**
     * True for a section of the upper (header) area of its pair.
     */
    public boolean isAbove()
    {
        return sectionCode.isHeader();
    }

    /**
     * True for a detail section of a report printed in several columns.
     */
    public boolean isMultiColumn()
    {
        // Also false when detached, since the width check needs the report's multi-column info.
        return isDetail() && getContext() != null && getContext().getMultiColumnInfo().getDetailWidth() > 0;
    }

    // ---------------------------------------------------------------------------------------
    // Name, size and format

    public String getName()
    {
        return name;
    }

    /**
     * Refuses, with false, a name that another section of the report already has.
     */
    boolean setName(String name)
    {
        // A null name is stored as empty, and empty names skip the duplicate check, so any number
        // of sections can be unnamed.
        String newName = (name == null) ? "" : name;
        ReportContext2 context = getContext();
        if (newName.length() > 0 && context != null)
        {
            ReportSection other = context.findSection(newName);
            // Finding itself is allowed, so setting a section's current name again succeeds.
            if (other != null && other != this)
            {
                return false;
            }
        }
        this.name = newName;
        return true;
    }

    public int getHeight()
    {
        return height;
    }

    void setHeight(int height)
    {
        // Negative heights fail the assertion.
        Assertions.check(height >= 0, "Failed Assert: height >= 0");
        this.height = height;
    }

    /**
     * The width the section's objects can use: the page width less the left and right margins.
     */
    public int getWidth()
    {
        ReportContext2 context = getContext();
        TwipSize page = context.getPageSize();
        // For example a page 12240 wide with 1440 left and right margins leaves 9360; the context
        // is read directly, so the section must be in an area of a report.
        return page.cx - context.getMargins().getLeft() - context.getMargins().getRight();
    }

    public int getFlags()
    {
        return flags;
    }

    void setFlags(int flags)
    {
        // Replaces every flag at once, SECTION_GROWN included; callers keep any other bits
        // themselves.
        this.flags = flags;
    }

    public FormatResult getSectionFormat()
    {
        return sectionFormat;
    }

    void setSectionFormat(FormatResult sectionFormat)
    {
        this.sectionFormat = sectionFormat;
    }

    /**
     * True when the section's format holds formulas.
     */
    public boolean hasContent()
    {
        return sectionFormat.hasFormulas();
    }

    public void applyFlags(Set properties, SectionFlags sectionFlags)
    {
        sectionFormat.applyTo(properties, sectionFlags);
    }

    /**
     * Tells the report that the objects of the section must be laid out again.
     */
    void invalidateLayout()
    {
        ReportContext2 context = getContext();
        // A detached section notifies no one.
        if (context != null)
        {
            context.notifyChanged();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Objects

    public int getObjectCount()
    {
        return objects.size();
    }

    public ReportObject getObject(int index)
    {
        return (ReportObject) objects.get(index);
    }

    public int indexOfObject(ReportObject object)
    {
        return objects.indexOf(object);
    }

    /**
     * Adds the object at the end; an object already in the section is not added again.
     */
    void addObject(ReportObject object)
    {
        // contains uses equals, so an object equal to one already present is skipped as well.
        if (!objects.contains(object))
        {
            objects.add(object);
        }
    }

    void removeObject(ReportObject object)
    {
        objects.remove(object);
    }

    /**
     * Moves the object to the index in the section's order (its z-order).
     */
    void moveObject(ReportObject object, int index)
    {
        // The removal sits inside the assertion call, so it runs whether or not the check reports;
        // because the object is removed first, the index is a position in the shortened list: with
        // A, B, C, moving A to 2 gives B, C, A.
        Assertions.check(objects.remove(object), "Failed Assert: objects.contains (object)");
        objects.add(index, object);
    }

    /**
     * Adds the drawings (boxes and lines) of the section to the list.
     */
    void getDrawingObjects(List drawings)
    {
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            Object object = i.next();
            // Only DrawingObject instances are added, in z-order, after whatever the list already
            // holds.
            if (object instanceof DrawingObject)
            {
                drawings.add(object);
            }
        }
    }

    /**
     * The field object of the section that shows the field, or null.
     */
    FieldObject2 findObject(DataField2 field)
    {
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            Object object = i.next();
            // The field is compared by identity, and the first match in z-order wins.
            if (object instanceof FieldObject2 && ((FieldObject2) object).getDataField() == field)
            {
                return (FieldObject2) object;
            }
        }
        return null;
    }

    /**
     * The object at the reference's object number, or null.
     */
    ReportObject findObject(ReportObjectReference reference)
    {
        int index = reference.objectNumber;
        // The object number is a position in the current order, which moveObject changes; an
        // out-of-range number gives null rather than an exception.
        return (index >= 0 && index < objects.size()) ? (ReportObject) objects.get(index) : null;
    }

    /**
     * The first cross-tab of the section, or null.
     */
    ChartDataSource getChartSource()
    {
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            Object object = i.next();
            // First in z-order; any later ones are ignored.
            if (object instanceof ChartDataSource)
            {
                return (ChartDataSource) object;
            }
        }
        return null;
    }

    /**
     * The index of the guideline among the section's guidelines, or -1.
     */
    int indexOf(LayoutNode node)
    {
        for (int i = 0; i < layoutNodes.getCount(); i++)
        {
            // Compared by identity in a linear scan.
            if (layoutNodes.getNodeAt(i) == node)
            {
                return i;
            }
        }
        return -1;
    }

    LayoutNode getNodeAt(int index)
    {
        return layoutNodes.getNodeAt(index);
    }

    /**
     * The guidelines of the section, in order.
     */
    LayoutNodeContainer getGuidelines()
    {
        return layoutNodes;
    }

    // ---------------------------------------------------------------------------------------
    // Descriptions

    /**
     * The text that follows the kind in descriptions: ": " and the section's name, or empty for an
     * unnamed section. An explicit name replaces the section's own.
     */
    String formatNameArgument(String name)
    {
        // Null picks the section's own name, while an empty explicit name yields empty: a section
        // named Section1 gives ": Section1".
        String shown = (name != null) ? name : this.name;
        return (shown == null || shown.length() == 0) ? "" : ": " + shown;
    }

    String getShortDescription(String name)
    {
        // Same text as the long description.
        return getLongDescription(name);
    }

    /**
     * The localized description of the section with the name argument.
     */
    String getLongDescription(String name)
    {
        String key;
        if (isReportHeader())
        {
            key = "SECLDESCREPORTHDR";
        }
        else if (isReportFooter())
        {
            key = "SECLDESCREPORTFTR";
        }
        else
        {
            // Every section that is not a report header or footer falls to the detail key.
            key = "SECLDESCDETAIL";
        }
        // Needs the context for its locale, so the section must be attached.
        return ReportDefinitionResources.loadMessage(getContext().getLocale(), key, formatNameArgument(name));
    }

    String getDefaultDescription()
    {
        return getLongDescription(null);
    }

    public String getDescription()
    {
        return getDefaultDescription();
    }

    // ---------------------------------------------------------------------------------------
    // Save and load

    /**
     * Writes the section. Sections of this class enclose their fields and their objects in
     * records of their own; the subclasses do so in writeBody.
     */
    void save(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // Compares the exact class, so every subclass takes this branch and writes only its body,
        // within records it writes itself.
        if (getClass() != ReportSection.class)
        {
            writeBody(writer, context);
            return;
        }
        // The start record encloses only the body; the objects follow after it closes and before
        // the end record, the order load reads them in.
        writer.startRecord(SECTION_RECORD, 1792, 4);
        writeBody(writer, context);
        writer.endRecord();
        writeContents(writer, context);
        writer.startRecord(SECTION_END_RECORD, 1792, 0);
        writer.endRecord();
    }

    /**
     * Writes the section's own fields: code, name, height, flags and format. readBody reads them
     * in this order.
     */
    void writeBody(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The code comes first; readBody reads the same fields in the same order, so both must
        // change together.
        sectionCode.write(writer);
        writer.writeString(name);
        writer.writeInt(height);
        writer.writeInt(flags);
        sectionFormat.save(writer, context);
    }

    void readBody(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        sectionCode = SectionCode.read(reader);
        name = reader.readString();
        height = reader.readInt();
        flags = reader.readInt();
        // Loads into the format object that already exists rather than replacing it.
        sectionFormat.load(reader, context);
    }

    /**
     * Writes the number of objects, then each object.
     */
    void writeContents(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The count comes first so readContents knows how many objects to read.
        writer.writeInt(objects.size());
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            ((ReportObject) i.next()).write(writer);
        }
    }

    void readContents(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            // Each object is read with this section passed in and appended in saved order, which
            // restores the z-order.
            addObject(ReportObject.read(reader, this));
        }
    }

    /**
     * Writes the part of the section a formula refers to it by: its name.
     */
    public void writeFormulaPart(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Only the name is written, so a formula's reference depends on the section keeping its
        // name.
        writer.writeString(name);
    }

    /**
     * Reads a section written by save into the area; the record it starts with tells the kind of
     * section.
     */
    static ReportSection load(ArchiveReader reader, ReportContext2 context, ReportArea area) throws SaveLoadException, ArchiveException
    {
        // The header is consumed here; the subclass readers go on from just after it.
        RecordHeader header = reader.readRecordHeader(new RecordHeader());
        switch (header.recordType)
        {
            case 141:
                return TitlePageSection.readFrom(reader, context, area);
            case 143:
                return SummaryPageSection.readFrom(reader, context, area);
            case 145:
                return PageHeaderArea.readFrom(reader, context, area);
            case 151:
                return GroupHeaderArea.readFrom(reader, context, area);
            case 153:
                return GroupFooterArea.readFrom(reader, context, area);
            default:
                // Any other record type must be the one save writes for this class.
                Assertions.check(header.recordType == SECTION_RECORD, "Unexpected section record");
                // Built with the no-argument constructor and given its area directly, since the
                // area constructor would register a fresh unique name that readBody then
                // overwrites.
                ReportSection section = new ReportSection();
                section.area = area;
                section.readBody(reader, context);
                // The body record is closed before the objects, mirroring save.
                reader.endRecord();
                section.readContents(reader, context);
                // Then the end record that save writes after the objects.
                reader.startRecord(SECTION_END_RECORD, 1792, 101);
                reader.endRecord();
                return section;
        }
    }
}
