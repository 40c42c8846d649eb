/*
 * Holds one report's definition and serves the queries and edits made on it. Its backbone is
 * areaPairs, two leading pairs, the group pairs and a last details pair, from which the
 * print-order area, section and object lists are rebuilt on every call, so every index and
 * reference reflects the layout of that moment. Edits set the dirty flag and mostly go through
 * notifyChanged, whose section-changed event a beginChanges/endChanges batch holds back until its
 * end. Formula lookups for group names and summaries match groups by their condition field, and
 * save and load write and read the parts in one fixed order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.FontProvider;
import com.dranetor.reports.common.FontRegistry;
import com.dranetor.reports.common.ObjectCollection;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.PrintState;
import com.dranetor.reports.common.ReportOptions;
import com.dranetor.reports.common.StringComparisonMethod;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.common.enums.ReportKind;
import com.dranetor.reports.formattedcontentmodel.IFCMPrinterInfo;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The report definition of a report document. It holds the area pairs of the report (page, report,
 * one per group level and details, in that order), the fields through its FieldItem, the
 * selection formulas, the alerts, the sort fields, the page margins and the report's settings. The
 * sections of the report are those of its areas, in print order: page header, report header, group
 * headers, details, group footers (innermost first), report footer, page footer. As the formula
 * client of its formulas it finds the group name fields and summaries that group and summary
 * functions stand for.
 */
public class ReportContext2 implements ReportDefinition, FormulaClient
{
    /** Default page margins: a quarter of an inch (360 twips) on each side. */
    private static final PageMargins DEFAULT_MARGINS = new PageMargins(360, 360, 360, 360);

    /** The kinds of default fonts: one per kind of object the report makes. */
    private static final int DEFAULT_FONT_KINDS = 8;

    private final ReportDocument document;
    private final FieldItem fieldItem;
    /**
     * Starts with the three pairs made in the constructor; group edits add or remove only entries
     * after index 1 and before the last one, and getGroupDescriptor casts every entry in between
     * to GroupArea.Group.
     */
    private final List areaPairs = new ArrayList();
    private final List alerts = new ArrayList();
    private final List customFunctions = new ArrayList();
    /**
     * Names used in the report, lower-cased by the locale so lookups ignore case; entries are only
     * ever added or cleared all at once, never removed one by one.
     */
    private final Set names = new HashSet();
    /**
     * One default font per kind; getDefaultFont indexes it directly, so kinds run from 0 to
     * DEFAULT_FONT_KINDS - 1.
     */
    private final FontInfo[] defaultFonts = new FontInfo[DEFAULT_FONT_KINDS];
    /**
     * The shared list DocumentFonts searches and extends; clearCache empties it.
     */
    private final List registeredFonts = new ArrayList();
    private final DocumentFonts fonts = new DocumentFonts();
    private final FormatOptions formatOptions = new FormatOptions();
    private final PrintFormat printFormat = new PrintFormat();
    private DefaultObjectProperties defaultProperties;
    /**
     * Filled lazily by getSpecialFormula, slot 0 the record selection through slot 4 the view-time
     * selection, as the five getters pass them.
     */
    private final DataField[] specialFormulas = new DataField[5];
    /**
     * Replaced by the setters with a copy of the given list, cleared by reset and appended to by
     * load.
     */
    private List recordSortFields = new ArrayList();
    private List groupSortFields = new ArrayList();
    private PageMargins margins = DEFAULT_MARGINS;
    private MultiColumnInfo multiColumnInfo = MultiColumnInfo.DEFAULT;
    private ReportKind reportKind = ReportKind.defaultLayout;
    private ReportOptions options = new ReportOptions();
    private Locale locale = Locale.getDefault();
    private FormulaInfo.NullTreatment nullTreatment = FormulaInfo.NullTreatment.exceptionForNulls;
    private DataInterface dataInterface;
    private final ItemListReader itemListReader;
    private boolean autoUpdate = true;
    private boolean descriptiveNames = true;
    /**
     * This definition's own change flag; alert edits set the document's modified flag instead, and
     * hasUnsavedChanges reads both.
     */
    private boolean dirty;
    /**
     * False only while load runs, or after a load that threw; the constructor sets it once the
     * default layout is built.
     */
    private boolean loaded;
    /**
     * Nesting depth of beginChanges/endChanges batches; notifyChanged holds back its event while
     * this is above 0.
     */
    private int changeDepth;
    /**
     * Set by notifyChanged inside a batch so the outermost endChanges knows an event is owed.
     */
    private boolean changesPending;

    ReportContext2(ReportDocument document)
    {
        Assertions.check(document != null);
        this.document = document;
        this.fieldItem = new FieldItem(this);
        this.defaultProperties = new DefaultObjectProperties(this, null);
        this.itemListReader = new ItemListReader(this);
        this.dataInterface = new DataInterface(this);
        for (int i = 0; i < DEFAULT_FONT_KINDS; i++)
        {
            defaultFonts[i] = new FontInfo("Arial", 10, 400, false, false, false, 0, 0);
        }
        // Exactly three pairs exist after construction, so getGroupTotal starts at 0 and the last
        // pair sits at index 2.
        areaPairs.add(new GroupArea.PrimaryVariant(this));
        areaPairs.add(new GroupArea.SecondaryVariant(this));
        areaPairs.add(new GroupArea.TertiaryVariant(this));
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ((ReportArea) i.next()).updateName();
        }
        // Set last; load sets it false again for as long as it reads an archive.
        this.loaded = true;
    }

    public ReportDocument getReportDocument()
    {
        return document;
    }

    /**
     * The field manager of the report; it is also the factory of its fields.
     */
    public FieldItem getObjectFactory()
    {
        return fieldItem;
    }

    // ---------------------------------------------------------------------------------------
    // Area pairs and groups

    public int getAreaCount()
    {
        return areaPairs.size();
    }

    /**
     * The group at the level: the same as getGroupDescriptor.
     */
    public GroupArea getGroupArea(int index)
    {
        return getGroupDescriptor(index);
    }

    /**
     * The group area at the index among the groups: the same as getGroupDescriptor.
     */
    public GroupArea.Group getGroupAreaAt(int index)
    {
        return getGroupDescriptor(index);
    }

    /**
     * The level of the group, 0 for the outermost; -1 for an area pair that is not a group of the
     * report.
     */
    public int indexOfGroupArea(GroupArea groupArea)
    {
        // Searches a fresh copy of the group list with indexOf, so the leading pairs, the details
        // pair and any pair not in this report give -1.
        return getGroupAreas().indexOf(groupArea);
    }

    /**
     * The area pair of the group level: the report's pair for 0, otherwise the group at level - 1.
     */
    public GroupArea getAreaAtLevel(int level)
    {
        // Level 0 finds the report pair by its header kind; level 1 gives group 0, level 2 group 1
        // and so on, under getGroupDescriptor's range assertion.
        return (level == 0) ? findGroupArea(AreaKind.REPORT, 0) : getGroupDescriptor(level - 1);
    }

    /**
     * The area pair of the kind; index picks the group level for groups and is ignored for the
     * others. Null where there is no such pair.
     */
    public GroupArea findGroupArea(AreaKind kind, int index)
    {
        if (kind == AreaKind.GROUP)
        {
            // For groups the index is range-checked here, so a bad level gives null instead of
            // failing getGroupDescriptor's assertion.
            return (index >= 0 && index < getGroupTotal()) ? getGroupDescriptor(index) : null;
        }
        for (Iterator i = areaPairs.iterator(); i.hasNext();)
        {
            GroupArea pair = (GroupArea) i.next();
            // Other kinds give the first pair, in areaPairs order, whose header has that kind.
            if (pair.getHeader().getAreaKind() == kind)
            {
                return pair;
            }
        }
        return null;
    }

    public GroupArea.PrimaryVariant getGroupVariantA()
    {
        return (GroupArea.PrimaryVariant) areaPairs.get(0);
    }

    public GroupArea.SecondaryVariant getGroupVariantB()
    {
        return (GroupArea.SecondaryVariant) areaPairs.get(1);
    }

    public GroupArea.TertiaryVariant getGroupVariantC()
    {
        // The last entry is the pair setGroupAreas takes off and puts back at the end, and
        // insertGroup inserts groups before it, so it keeps its place at the end through group
        // edits.
        return (GroupArea.TertiaryVariant) areaPairs.get(areaPairs.size() - 1);
    }

    /**
     * The number of group levels.
     */
    public int getGroupTotal()
    {
        // Everything but the three fixed pairs is a group: with two groups areaPairs has 5
        // entries.
        return areaPairs.size() - 3;
    }

    /**
     * The group at the level, 0 for the outermost.
     */
    public GroupArea.Group getGroupDescriptor(int index)
    {
        Assertions.check(index >= 0 && index < getGroupTotal(), "Failed Assert: index >= 0 && index < getGroupTotal ()");
        // Groups start at index 2, after the two leading pairs: level 0 is areaPairs.get(2).
        return (GroupArea.Group) areaPairs.get(2 + index);
    }

    /**
     * The group whose group number is the index, or null.
     */
    public GroupArea.Group getGroupDescriptorAt(int index)
    {
        // Group numbers match positions after renumberGroups, but can differ in between, for
        // example after a group's options changed its number and before updateGroups runs, so this
        // searches by number instead of indexing.
        for (Iterator i = getGroupAreas().iterator(); i.hasNext();)
        {
            GroupArea.Group group = (GroupArea.Group) i.next();
            if (group.getGroupNumber() == index)
            {
                return group;
            }
        }
        return null;
    }

    /**
     * The group at the level whose condition is on the field, or null.
     */
    public GroupArea.Group getGroupFor(DataField2 field, int index)
    {
        if (index < 0 || index >= getGroupTotal())
        {
            return null;
        }
        GroupArea.Group group = getGroupDescriptor(index);
        GroupCondition condition = group.getGroupCondition();
        // The condition's field is compared by identity with the given one; a group without a
        // condition never matches.
        return (condition != null && condition.getFormat() == field) ? group : null;
    }

    /**
     * The groups, outermost first, as a new list.
     */
    public List getGroupAreas()
    {
        // A copy of entries 2 to size - 2, so callers can reorder it freely and hand it back to
        // setGroupAreas.
        return new ArrayList(areaPairs.subList(2, areaPairs.size() - 1));
    }

    /**
     * Replaces the groups by the given ones in the given order and numbers them by their new
     * positions.
     */
    public void setGroupAreas(GroupArea[] groups)
    {
        // The details pair comes off first so that, after trimming to the two leading pairs, the
        // new groups go in before it and it goes back last.
        GroupArea details = (GroupArea) areaPairs.remove(areaPairs.size() - 1);
        while (areaPairs.size() > 2)
        {
            areaPairs.remove(2);
        }
        for (int i = 0; i < groups.length; i++)
        {
            areaPairs.add(groups[i]);
        }
        areaPairs.add(details);
        // Group numbers follow the new positions: groups given as [C, A, B] are numbered C 0, A 1,
        // B 2. Each array entry must be a GroupArea.Group, as getGroupDescriptor casts them.
        renumberGroups();
        notifyChanged();
    }

    /**
     * Inserts the group at the level index (0 for outermost); the groups at that level and below
     * move one level in. With notify, listeners are told of the new layout.
     */
    public void insertGroup(GroupArea.Group group, int index, boolean notify)
    {
        Assertions.check(index >= 0 && index <= getGroupTotal());
        // 2 + index skips the two leading pairs; with index equal to getGroupTotal() the group
        // goes just before the details pair, which so stays last.
        areaPairs.add(2 + index, group);
        renumberGroups();
        if (notify)
        {
            notifyChanged();
        }
        else
        {
            // Without notify only the flag is set; load uses this so reading groups fires no
            // events.
            dirty = true;
        }
    }

    public void removeGroup(GroupArea.Group group)
    {
        // List.remove compares with equals; a group not in the report leaves everything as it is
        // and fires nothing.
        if (areaPairs.remove(group))
        {
            renumberGroups();
            notifyChanged();
        }
    }

    /**
     * Moves each group whose number was changed (by its options) to the level of that number; the
     * other groups keep their order. Then numbers the groups again by position.
     */
    public void updateGroups()
    {
        List groups = getGroupAreas();
        List moved = new ArrayList();
        for (int i = 0; i < groups.size(); i++)
        {
            // A group counts as moved when its number differs from its position. With A, B, C
            // numbered 0, 1, 2 and A then set to 1, only A differs; B still has 1 at position 1.
            if (((GroupArea.Group) groups.get(i)).getGroupNumber() != i)
            {
                moved.add(groups.get(i));
            }
        }
        groups.removeAll(moved);
        for (Iterator i = moved.iterator(); i.hasNext();)
        {
            GroupArea.Group group = (GroupArea.Group) i.next();
            // Moved groups go back in their old order, each at its number clamped to 0 through the
            // current size: in the example [B, C] gets A at 1, giving [B, A, C], which
            // setGroupAreas numbers 0, 1, 2. A number of 9 puts the group last and -1 puts it
            // first.
            groups.add(Math.min(Math.max(group.getGroupNumber(), 0), groups.size()), group);
        }
        setGroupAreas((GroupArea[]) groups.toArray(new GroupArea[groups.size()]));
    }

    /**
     * Brings the numbering of groups and sections and the names of the areas up to date after a
     * change of the layout.
     */
    public void updateLayout()
    {
        renumberGroups();
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ((ReportArea) i.next()).updateName();
        }
        // Notifies even when nothing changed, so the definition is always marked dirty.
        notifyChanged();
    }

    private void renumberGroups()
    {
        for (int i = 0; i < getGroupTotal(); i++)
        {
            GroupArea.Group group = getGroupDescriptor(i);
            // Groups already numbered by their position are left alone, so setGroupNumber is
            // called only for those whose position changed.
            if (group.getGroupNumber() != i)
            {
                group.setGroupNumber(i);
            }
        }
    }

    /**
     * The areas of the report in print order.
     */
    public List getAreaList()
    {
        List headers = new ArrayList();
        List footers = new ArrayList();
        for (Iterator i = areaPairs.iterator(); i.hasNext();)
        {
            GroupArea pair = (GroupArea) i.next();
            headers.add(pair.getHeader());
            if (pair.getFooter() != null)
            {
                // Footers go in at the front, so they come out in the reverse of pair order: with
                // pairs P, R, G0, G1, D the list is the headers of P, R, G0, G1, D, then the
                // footers of D, G1, G0, R, P, skipping any pair without a footer.
                footers.add(0, pair.getFooter());
            }
        }
        headers.addAll(footers);
        return headers;
    }

    /**
     * The area pairs of the report: page, report, the groups and the details.
     */
    public List getAreaOrder()
    {
        // A copy, so callers cannot change areaPairs through it.
        return new ArrayList(areaPairs);
    }

    public int countAreas()
    {
        return getAreaList().size();
    }

    /**
     * The area with the given name, compared without regard to case, or null.
     */
    public ReportArea findArea(String name)
    {
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ReportArea area = (ReportArea) i.next();
            // Areas without a name are skipped, and a null name passed in never matches, as
            // equalsIgnoreCase(null) is false.
            if (area.getName() != null && area.getName().equalsIgnoreCase(name))
            {
                return area;
            }
        }
        return null;
    }

    public ReportArea getAreaByCode(AreaCode code)
    {
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ReportArea area = (ReportArea) i.next();
            // Calls equals on each area's own code, so a null code finds nothing.
            if (area.getAreaCode().equals(code))
            {
                return area;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Sections

    /**
     * The sections of the report in print order.
     */
    public List getSectionList()
    {
        // Rebuilt from getAreaList on every call, so section positions follow the current layout;
        // getSectionAt, indexOfSection and object references all rely on these positions.
        List sections = new ArrayList();
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ReportArea area = (ReportArea) i.next();
            for (int j = 0; j < area.getSectionCount(); j++)
            {
                sections.add(area.getSection(j));
            }
        }
        return sections;
    }

    public ReportSection getSectionAt(int index)
    {
        // An index out of range throws IndexOutOfBoundsException from the list.
        return (ReportSection) getSectionList().get(index);
    }

    public int indexOfSection(ReportSection section)
    {
        return getSectionList().indexOf(section);
    }

    /**
     * The section with the given name, compared without regard to case, or null.
     */
    public ReportSection findSection(String name)
    {
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            if (section.getName() != null && section.getName().equalsIgnoreCase(name))
            {
                return section;
            }
        }
        return null;
    }

    /**
     * The section with the code, or null.
     */
    public ReportSection getSection(SectionCode code)
    {
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            if (section.getSectionCode().equals(code))
            {
                return section;
            }
        }
        return null;
    }

    /**
     * Makes a new section in the header (or footer) area of the pair of the kind and area index and
     * inserts it at the section index.
     */
    public ReportSection createSection(AreaKind kind, int areaIndex, int sectionIndex, boolean header)
    {
        GroupArea pair = findGroupArea(kind, areaIndex);
        // A kind and index with no pair fail this assertion; findGroupArea gives null for a group
        // level out of range.
        Assertions.check(pair != null, "Failed Assert: pair != null");
        return pair.createSection(header, sectionIndex);
    }

    public ReportSection createSectionFor(SectionCode code)
    {
        // Unpacks the code into the kind, group number, section number and header flag that
        // createSection needs.
        return createSection(code.getAreaKind(), code.getGroupN(), code.getSectionN(), code.isHeader());
    }

    /**
     * Removes the section from its area; the last section of an area stays. With notify,
     * listeners are told of the change.
     */
    public void removeSection(ReportSection section, boolean notify)
    {
        ReportArea area = section.getArea();
        // The last section of an area cannot be removed: the assertion needs at least two, and a
        // section without an area fails it too.
        Assertions.check(area != null && area.getSectionCount() > 1);
        area.removeSection(section);
        if (notify)
        {
            notifyChanged();
        }
    }

    /**
     * Removes every section but the first of each area.
     */
    public void clearSections()
    {
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            ReportArea area = (ReportArea) i.next();
            // Removing from the end keeps the first section each time; areas with a single section
            // are left as they are.
            while (area.getSectionCount() > 1)
            {
                area.removeSection(area.getLastSection());
            }
        }
        // Listeners are told even where no section was removed.
        notifyChanged();
    }

    /**
     * Applies the format attributes (FormatPropertyRecords) to the section's format.
     */
    public void setSectionAttributes(ReportSection section, Collection attributes)
    {
        // applyProperties reports whether anything changed; only then is the definition marked
        // dirty and are listeners told.
        if (section.getSectionFormat().applyProperties(attributes, this, null))
        {
            notifyChanged();
        }
    }

    /**
     * Applies the format attributes to the area's format.
     */
    public void setSectionAttributes(ReportArea area, Collection attributes)
    {
        if (area.getAreaFormat().applyProperties(attributes, this, null))
        {
            notifyChanged();
        }
    }

    /**
     * Gives the area back a format it had before.
     */
    public void restoreAreaFormat(ReportArea area, FormatResult format)
    {
        area.setAreaFormat(format);
        // Only the flag is set: listeners get no event here.
        dirty = true;
    }

    /**
     * Compares the section's format with the one it had before a change; a changed format marks
     * the definition changed.
     */
    public void updateSectionGeometry(ReportSection section, FormatResult previous)
    {
        // Equal formats leave the flag untouched, so an edit that ended where it began does not
        // count as a change.
        if (!previous.equals(section.getSectionFormat()))
        {
            dirty = true;
        }
    }

    public void setSectionFlags(ReportSection section, int flags, boolean notify)
    {
        // The flags replace the old ones outright; with notify false nothing marks the definition
        // dirty.
        section.setFlags(flags);
        if (notify)
        {
            notifyChanged();
        }
    }

    /**
     * Records the name of a section that was added to the report and tells the listeners.
     */
    public void registerSection(ReportSection section)
    {
        // An empty name is not registered; a null name throws here, as length() is called on it.
        if (section.getName().length() > 0)
        {
            registerName(section.getName());
        }
        notifyChanged();
    }

    public void setSectionHeight(ReportSection section, int height, boolean notify)
    {
        section.setHeight(height);
        if (notify)
        {
            notifyChanged();
        }
        else
        {
            // Without notify the height still counts as a change, but no event fires and none is
            // left pending in a batch.
            dirty = true;
        }
    }

    /**
     * Marks the definition changed and tells the document's listeners that sections changed.
     */
    public void notifyChanged()
    {
        dirty = true;
        // Inside a batch the event is only remembered; the flag is set either way.
        if (changeDepth > 0)
        {
            changesPending = true;
            return;
        }
        document.fireChange(ChangeType.SECTION_CHANGED, null);
    }

    /**
     * Starts a batch of changes; listeners are told once, when the batch ends.
     */
    public void beginChanges()
    {
        // Each beginChanges needs one endChanges; events come only when the depth falls back to 0.
        changeDepth++;
    }

    /**
     * Ends a batch of changes. When the outermost batch ends with notify and changes were made,
     * the definition is checked (see validate) and listeners are told.
     */
    public void endChanges(boolean notify) throws ReportDefinitionException
    {
        Assertions.check(changeDepth > 0, "Failed Assert: changeDepth > 0");
        // The depth drops first, so inner batches fire nothing: begin, begin, notifyChanged, end
        // leaves the event pending until the second end. Changes made only through the dirty flag
        // (notify false) never set changesPending, so a batch of only those ends with no event.
        if (--changeDepth == 0 && changesPending)
        {
            // Pending is cleared before validate, so if validate throws the batch is already
            // closed and its event is dropped; with notify false the event is dropped as well.
            changesPending = false;
            if (notify)
            {
                validate();
                document.fireChange(ChangeType.SECTION_CHANGED, null);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Report objects

    /**
     * The number of report objects of all sections.
     */
    public int getObjectCount()
    {
        int count = 0;
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            count += ((ReportSection) i.next()).getObjectCount();
        }
        return count;
    }

    /**
     * The index of the object among the objects of all sections, or -1.
     */
    public short getObjectIndex(ReportObject reportObject)
    {
        // Counts objects in print order across sections: with sections of 3 and 2 objects, the
        // second object of the second section gets index 4.
        int index = 0;
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            int inSection = section.indexOfObject(reportObject);
            if (inSection >= 0)
            {
                return (short) (index + inSection);
            }
            index += section.getObjectCount();
        }
        return -1;
    }

    private ReportObject getObjectByIndex(short index)
    {
        // Walks the same order as getObjectIndex: index 4 skips the 3 objects of the first section
        // and gives object 1 of the second; an index at or past the total gives null.
        int remaining = index;
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            if (remaining < section.getObjectCount())
            {
                return section.getObject(remaining);
            }
            remaining -= section.getObjectCount();
        }
        return null;
    }

    /**
     * Removes the object from its section; with notify, listeners are told.
     */
    public void deleteObject(ReportObject object, boolean notify)
    {
        ReportSection section = object.getSection();
        // An object without a section is only counted as a change.
        if (section != null)
        {
            section.removeObject(object);
        }
        if (notify)
        {
            notifyChanged();
        }
        else
        {
            dirty = true;
        }
    }

    /**
     * Gives the object the name; false when another object of the report has it already.
     */
    public boolean renameObject(ReportObject object, String name)
    {
        // The name is looked up through the document; finding the object itself is allowed, so
        // renaming to its current name succeeds.
        ReportObject other = document.findObjectByName(name);
        if (other != null && other != object)
        {
            return false;
        }
        object.setName(name);
        // The new name is registered for makeUniqueName; the old one stays in names until
        // clearCache or reset empties them.
        registerName(name);
        dirty = true;
        return true;
    }

    /**
     * Puts the object in the section with the bounds, relative to the section. A section too low
     * for the object grows to hold it and gets the SECTION_GROWN flag.
     */
    public void setObjectBounds(ReportObject object, ReportSection section, Bounds bounds)
    {
        ReportSection old = object.getSection();
        // Only a change of section moves the object between sections' lists; within the same
        // section just its position and size change.
        if (old != section)
        {
            if (old != null)
            {
                old.removeObject(object);
            }
            section.addObject(object);
            object.setSection(section);
        }
        object.setPosition(new TwipPoint(bounds.getLeft(), bounds.getTop()));
        object.setSize(new TwipSize(bounds.getWidth(), bounds.getHeight()));
        // A section only grows here, never shrinks: with height 720 and a bottom of 900 it becomes
        // 900 and is flagged, while a bottom of 500 leaves it at 720.
        if (bounds.getBottom() > section.getHeight())
        {
            section.setHeight(bounds.getBottom());
            section.setFlags(section.getFlags() | ReportSection.SECTION_GROWN);
        }
        notifyChanged();
    }

    /**
     * Moves the object to the index in its section's order.
     */
    public void setObjectIndex(ReportObject object, int index)
    {
        // The object must be in a section, as its section is used directly.
        object.getSection().moveObject(object, index);
        notifyChanged();
    }

    /**
     * Applies the format attributes (FormatPropertyRecords) to the formats of the object, each
     * format taking the attributes it knows; with no object, to the report's default object format.
     */
    public void setAttributes(ReportObject object, Collection attributes)
    {
        List formats = new ArrayList();
        if (object == null)
        {
            // With no object the attributes go only to the report-wide default format.
            formats.add(defaultProperties);
        }
        else
        {
            formats.add(object.getProperties());
            formats.add(object.getAdornmentFormat());
            formats.add(object.getLayoutState());
            if (object instanceof FieldObject2)
            {
                formats.add(((FieldObject2) object).getFieldFormat());
            }
            if (object instanceof SubreportObject)
            {
                formats.add(((SubreportObject) object).getSubreportFormat());
            }
        }
        boolean changed = false;
        // Every format gets the attributes, even after one reports a change, since the null check
        // and applyProperties are tested per format; formats an object lacks (null) are skipped.
        for (Iterator i = formats.iterator(); i.hasNext();)
        {
            FormatProperties format = (FormatProperties) i.next();
            if (format != null && format.applyProperties(attributes, this, object))
            {
                changed = true;
            }
        }
        if (changed)
        {
            notifyChanged();
        }
    }

    /**
     * Gives the object back one of its formats, as a command saved it: the object format, the
     * adornment, the layout state or the field format, by the kind of format.
     */
    public void applyFormat(ReportObject object, FormatProperties format)
    {
        // Tested in this order, so a format is applied as the first of these kinds it is; a
        // FormulaCache for an object that is not a FieldObject2 changes nothing, yet listeners are
        // still told.
        if (format instanceof ReportObjectProperties)
        {
            object.setProperties((ReportObjectProperties) format);
        }
        else if (format instanceof AdornmentProperties)
        {
            object.setAdornmentFormat((AdornmentProperties) format);
        }
        else if (format instanceof ObjectLayoutState)
        {
            object.setLayoutState((ObjectLayoutState) format);
        }
        else if (format instanceof FormulaCache && object instanceof FieldObject2)
        {
            ((FieldObject2) object).setFieldFormat((FormulaCache) format);
        }
        notifyChanged();
    }

    /**
     * Gives the object the default format; with no object, replaces the report's default object
     * format, by a new one where none is given.
     */
    public void setDefaults(ReportObject object, DefaultObjectProperties defaults)
    {
        if (object != null)
        {
            object.setDefaultProperties(defaults);
        }
        else
        {
            // A null default format for the report gives a fresh DefaultObjectProperties, so
            // getDefaultProperties keeps returning an object.
            defaultProperties = (defaults != null) ? defaults : new DefaultObjectProperties(this, null);
        }
        notifyChanged();
    }

    /**
     * Applies the format attributes to a field embedded in the text object.
     */
    public void applyFieldProperties(ReportObject2 field, Collection attributes, TextObject textObject)
    {
        // The text object is passed as the third argument, where setAttributes passes the object
        // itself.
        if (field.getLayoutState().applyProperties(attributes, this, textObject))
        {
            notifyChanged();
        }
    }

    /**
     * The grid object at the object index, or null where the object there is not a grid.
     */
    public FieldObject getFieldObject(short index)
    {
        ReportObject object = getObjectByIndex(index);
        // Uses the print-order object index of getObjectIndex; an object of another kind there, or
        // an index past the end, gives null.
        return (object instanceof FieldObject) ? (FieldObject) object : null;
    }

    /**
     * The cross-tab at the object index, or null where the object there is not a cross-tab.
     */
    public ChartDataSource getChartSource(short index)
    {
        ReportObject object = getObjectByIndex(index);
        return (object instanceof ChartDataSource) ? (ChartDataSource) object : null;
    }

    /**
     * The number of cross-tabs of the report.
     */
    public int getCrossTabCount()
    {
        int count = 0;
        // Probes getChartDataSource(0), (1) and so on until one gives null; each probe scans the
        // objects from the start again.
        while (getChartDataSource(count) != null)
        {
            count++;
        }
        return count;
    }

    /**
     * The index-th cross-tab of the report in print order, or null.
     */
    public ChartDataSource getChartDataSource(int index)
    {
        int found = 0;
        for (short i = 0; i < getObjectCount(); i++)
        {
            ChartDataSource source = getChartSource(i);
            // found grows only for cross-tabs, because && skips it for other objects: with objects
            // [cross-tab, field, cross-tab] and index 1, the first sets found to 1, the field is
            // skipped and the third matches.
            if (source != null && found++ == index)
            {
                return source;
            }
        }
        return null;
    }

    /**
     * The field heading with the given object name, or null.
     */
    public FieldHeading getHeading(String name)
    {
        ReportObject object = document.findObjectByName(name);
        return (object instanceof FieldHeading) ? (FieldHeading) object : null;
    }

    /**
     * The reference of the object: its section's index and its index in the section.
     */
    public ReportObjectReference referenceOf(ReportObject reportObject)
    {
        ReportSection section = reportObject.getSection();
        // The reference holds positions only, the section index and the index within the section,
        // with its other four parts -1; the object must be in a section.
        return new ReportObjectReference(indexOfSection(section), section.indexOfObject(reportObject), -1, -1, -1, -1);
    }

    /**
     * The object the reference stands for, or null when it no longer exists.
     */
    public ReportObject resolveReference(ReportObjectReference reference)
    {
        int sectionIndex = reference.sectionNumber;
        // Positions are checked against the layout of this moment; the reference gives whatever
        // object sits there now, or null when either position is out of range.
        if (sectionIndex < 0 || sectionIndex >= getSectionList().size())
        {
            return null;
        }
        ReportSection section = getSectionAt(sectionIndex);
        int objectIndex = reference.objectNumber;
        return (objectIndex >= 0 && objectIndex < section.getObjectCount()) ? section.getObject(objectIndex) : null;
    }

    /**
     * The objects of the collection that are report objects of this report.
     */
    public Collection filterObjects(Collection objects)
    {
        List result = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            Object object = i.next();
            // Keeps the collection's order and any duplicates; objects of other reports give -1
            // from getObjectIndex and are dropped.
            if (object instanceof ReportObject && getObjectIndex((ReportObject) object) >= 0)
            {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * The report objects of the collection that the filter accepts for themselves.
     */
    public Collection filterObjects(Collection objects, RecordFilter filter)
    {
        List result = new ArrayList();
        for (Iterator i = filterObjects(objects).iterator(); i.hasNext();)
        {
            ReportObject object = (ReportObject) i.next();
            // The filter gets each object as both of its arguments.
            if (filter.accepts(object, object))
            {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * The report objects that show one of the fields of the set.
     */
    public Set filterSet(Set fields)
    {
        Set dependents = new HashSet();
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            for (int j = 0; j < section.getObjectCount(); j++)
            {
                ReportObject object = section.getObject(j);
                // Only FieldObject2 objects are tested, each by whether the set contains its data
                // field.
                if (object instanceof FieldObject2 && fields.contains(((FieldObject2) object).getDataField()))
                {
                    dependents.add(object);
                }
            }
        }
        return dependents;
    }

    /**
     * True when one of the report's objects shows the field.
     */
    public boolean contains(DataField2 field)
    {
        // Builds the whole dependent set for one field and tests it for emptiness.
        return !filterSet(Collections.singleton(field)).isEmpty();
    }

    // ---------------------------------------------------------------------------------------
    // Subreports

    /**
     * The subreport objects of the report in print order.
     */
    private List getSubreportObjects()
    {
        // Scans sections in print order, so getSubreportAt's index is a position among the
        // subreports in that order.
        List result = new ArrayList();
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            for (int j = 0; j < section.getObjectCount(); j++)
            {
                if (section.getObject(j) instanceof SubreportObject)
                {
                    result.add(section.getObject(j));
                }
            }
        }
        return result;
    }

    public SubreportObject getSubreportAt(int index)
    {
        // An index past the last subreport throws IndexOutOfBoundsException.
        return (SubreportObject) getSubreportObjects().get(index);
    }

    public boolean hasSubreports()
    {
        return !getSubreportObjects().isEmpty();
    }

    /**
     * The subreport object with the given subreport name, compared without regard to case, or
     * null.
     */
    public SubreportObject getSubreport(String name)
    {
        for (Iterator i = getSubreportObjects().iterator(); i.hasNext();)
        {
            SubreportObject subreport = (SubreportObject) i.next();
            if (subreport.getSubreportName().equalsIgnoreCase(name))
            {
                return subreport;
            }
        }
        return null;
    }

    public SubreportObject getSubreport()
    {
        // A main report has no subreport object; a subreport asks the main document's definition
        // for the object showing it, which matches by this document's name.
        return document.isMainReport() ? null : document.getMainDocument().getContext().findSubreport(document);
    }

    /**
     * The subreport object that shows the subreport document, or null.
     */
    public SubreportObject findSubreport(ReportDocument subreport)
    {
        return getSubreport(subreport.getName());
    }

    /**
     * The subreport document of the main report that the subreport object of this report shows,
     * with the subreport object.
     */
    public LoadedDocument loadDocument(ReportDocument subreport)
    {
        SubreportObject object = findSubreport(subreport);
        // Null where no subreport object has the document's name.
        return (object == null) ? null : new LoadedDocument(subreport, object);
    }

    /**
     * The number of links of the subreport objects of the report.
     */
    public int getLinkCount()
    {
        int count = 0;
        for (Iterator i = getSubreportObjects().iterator(); i.hasNext();)
        {
            count += ((SubreportObject) i.next()).getLinkCount();
        }
        return count;
    }

    // ---------------------------------------------------------------------------------------
    // Fields and formulas

    /**
     * The record selection formula; record links of subreports go into it.
     */
    public DataField getPrimaryField()
    {
        return getSpecialFormula(0, "RecordSelection");
    }

    /**
     * The group selection formula; group links of subreports go into it.
     */
    public DataField getSecondaryField()
    {
        return getSpecialFormula(1, "GroupSelection");
    }

    /**
     * The formula that links the report to the SQL query of a subreport link.
     */
    public DataField getLinkField()
    {
        return getSpecialFormula(2, "SqlLink");
    }

    /**
     * The group search formula, the condition groups are searched by.
     */
    public DataField getSortField()
    {
        return getSpecialFormula(3, "GroupSearch");
    }

    /**
     * The record selection formula applied when saved data is viewed.
     */
    public DataField getDataField()
    {
        return getSpecialFormula(4, "ViewTimeSelection");
    }

    private DataField getSpecialFormula(int index, String name)
    {
        // Each slot is filled once and then returned as it is; the name passed in only matters on
        // that first call.
        if (specialFormulas[index] == null)
        {
            // A definition that was loaded holds the formula already.
            DataField known = fieldItem.getLinkByName(name);
            // Otherwise a new CONDITION formula field of that name is made, so a report that lacks
            // one gets it on first use.
            specialFormulas[index] = (known != null) ? known : fieldItem.createFormulaField(name, FormulaField.Kind.CONDITION);
        }
        return specialFormulas[index];
    }

    /**
     * The number of formula fields.
     */
    public int getDataFieldCount()
    {
        // Counted by fieldItem.flagsFor(false, false), the same call countFormulas, getFieldTotal,
        // getFieldAt and getFormulaList use, so their counts agree.
        return fieldItem.flagsFor(false, false);
    }

    public int countFormulas()
    {
        return fieldItem.flagsFor(false, false);
    }

    public DataField2 getFormulaAt(int index)
    {
        // Indexes run from 0 to countFormulas() - 1.
        return fieldItem.createFieldLink(index, false, false);
    }

    public int getParameterCount()
    {
        // Parameters are counted by fieldItem.getIndex() and fetched with getChildAt.
        return fieldItem.getIndex();
    }

    public DataField2 getParameterAt(int index)
    {
        return fieldItem.getChildAt(index);
    }

    /**
     * The number of formula and parameter fields.
     */
    public int getFieldTotal()
    {
        return fieldItem.flagsFor(false, false) + fieldItem.getIndex();
    }

    /**
     * The formula fields, then the parameter fields.
     */
    public DataField2 getFieldAt(int index)
    {
        int formulas = fieldItem.flagsFor(false, false);
        // Formulas come first, then parameters: with 3 formulas and 2 parameters, index 3 gives
        // parameter 0 and index 4 parameter 1.
        return (index < formulas) ? getFormulaAt(index) : getParameterAt(index - formulas);
    }

    public List getFormulaList()
    {
        List result = new ArrayList();
        for (int i = 0; i < fieldItem.flagsFor(false, false); i++)
        {
            result.add(fieldItem.createFieldLink(i, false, false));
        }
        return result;
    }

    public List getParameterList()
    {
        List result = new ArrayList();
        for (int i = 0; i < fieldItem.getIndex(); i++)
        {
            result.add(fieldItem.getChildAt(i));
        }
        return result;
    }

    public int getSummaryCount()
    {
        // Summaries are the field manager's columns, counted by getColumnCount and read by
        // getFieldAt.
        return fieldItem.getColumnCount();
    }

    public List getSummaryList()
    {
        List result = new ArrayList();
        for (int i = 0; i < fieldItem.getColumnCount(); i++)
        {
            result.add(fieldItem.getFieldAt(i));
        }
        return result;
    }

    /**
     * The formula fields sorted by name; with descending, in the reverse order.
     */
    public List getSortedList(boolean descending)
    {
        List result = getFormulaList();
        final Comparator collator = getComparator();
        Collections.sort(result, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                // Names are ordered by the locale's Collator rather than by char codes.
                return collator.compare(((DataField) a).getName(), ((DataField) b).getName());
            }
        });
        if (descending)
        {
            // Collections.sort is stable and reverse runs after it, so with descending, formulas
            // of equal name also come out in the reverse of their listed order.
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Makes a formula field with the name and the text. A formatting formula (kind PLACEHOLDER)
     * is bound to the property of the report object.
     */
    public FormulaField createFormula(String name, FormulaField.Kind kind, FormatProperty2 property, String text,
                                      FormulaInfo.Syntax syntax, FormulaInfo.Category category,
                                      ReportObject reportObject, String extra) throws FormulaException
    {
        DataField formula;
        // With a property the formula is made as a link bound to that property and the report
        // object; otherwise as a plain formula field of the kind.
        if (property != null)
        {
            formula = fieldItem.createLink(name, property, null, reportObject);
        }
        else
        {
            formula = fieldItem.createFormulaField(name, kind);
        }
        formula.setFormulaText(text, syntax);
        // Marked only after the text is set, so if either step throws the flag stays as it was,
        // though the field may already have been made.
        dirty = true;
        return formula;
    }

    /**
     * The formula field with the name.
     */
    public DataField getFormula(String name) throws ReportDefinitionException
    {
        DataField formula = fieldItem.getLinkByName(name);
        if (formula == null)
        {
            // The error carries the resource key FormulaNotFound and the name asked for.
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "FormulaNotFound", name);
        }
        return formula;
    }

    /**
     * Sets the text, syntax and null treatment of the formula and compiles it.
     */
    public void updateFormula(Formula2 formula, String text, FormulaInfo.Syntax syntax, FormulaInfo.NullTreatment nullTreatment)
    {
        formula.setFormulaText(text, syntax);
        formula.setNullTreatment(nullTreatment);
        // No listener event fires; onFormulasChanged is the call that tells listeners formulas
        // changed.
        dirty = true;
    }

    /**
     * Evaluates the formula fields the iterator gives in the context, in that order.
     */
    public void evaluateFormulas(FormulaContext context, Iterator iterator) throws FormulaException
    {
        // Stops at the first FormulaException, leaving the rest unevaluated; every element must be
        // a DataField.
        while (iterator.hasNext())
        {
            ((DataField) iterator.next()).evaluate(context);
        }
    }

    /**
     * Marks the definition changed and tells the document's listeners that formulas changed.
     */
    public void onFormulasChanged()
    {
        dirty = true;
        // Fires at once, even inside a beginChanges batch, as it does not go through
        // notifyChanged.
        document.fireChange(ChangeType.FIELD_FORMULA, null);
    }

    /**
     * The options formulas of the report are compiled with: how they treat null values.
     */
    public FormulaInfo.NullTreatment getFormulaOptions()
    {
        return nullTreatment;
    }

    /**
     * Drops what the definition keeps from its objects: the names they registered and the fonts
     * they use. updateLayout registers the names again.
     */
    public void clearCache()
    {
        // Until names are registered again, makeUniqueName accepts names objects still carry, and
        // DocumentFonts starts a new font list.
        names.clear();
        registeredFonts.clear();
    }

    /**
     * Drops the cached names and fonts and brings the layout up to date.
     */
    public void refreshAll()
    {
        clearCache();
        updateLayout();
        // updateLayout's notifyChanged has just set the flag, so clearing it here keeps a refresh
        // from counting as a change; its event still fires, or stays pending inside a batch.
        dirty = false;
    }

    /**
     * Checks that every group has a condition field and every formula compiles.
     */
    public void validate() throws ReportDefinitionException
    {
        for (int i = 0; i < getGroupTotal(); i++)
        {
            GroupCondition condition = getGroupDescriptor(i).getGroupCondition();
            if (condition == null || condition.getFormat() == null)
            {
                // The number in the error is the level plus 1, so the outermost group is reported
                // as 1.
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "GroupNotExistError", new Integer(i + 1));
            }
        }
    }

    public void validateAll() throws ReportDefinitionException
    {
        // Runs the same checks as validate.
        validate();
    }

    // ---------------------------------------------------------------------------------------
    // Formula client

    public ReportDefinition getReportDefinition()
    {
        return this;
    }

    /**
     * The group whose condition is on the field with the group condition.
     */
    private GroupArea.Group findGroup(DataField2 field, int condition) throws GroupArea.Group.NoMatchException
    {
        for (int i = 0; i < getGroupTotal(); i++)
        {
            GroupArea.Group group = getGroupDescriptor(i);
            GroupCondition groupCondition = group.getGroupCondition();
            // A group matches when its condition is on the same field object and the condition's
            // section code equals the number passed; the outermost match wins.
            if (groupCondition != null && groupCondition.getFormat() == field && groupCondition.getSectionCode() == condition)
            {
                return group;
            }
        }
        // No matching group throws, so callers never get null.
        throw new GroupArea.Group.NoMatchException();
    }

    public GroupNameField getGroupNameField(DataField2 field, int condition) throws GroupArea.Group.NoMatchException
    {
        // Looks the group name field up by the matching group's number.
        return fieldItem.getSortFor(GroupKind.GROUP_SECTION, findGroup(field, condition).getGroupNumber());
    }

    public ChartItemRef getSummaryField(SummaryOperation operation, int n, DataField2 field, DataField2 secondField)
    {
        // A report-wide (no group area), non-running summary.
        return summaryOf(operation, false, n, field, secondField, null);
    }

    /**
     * The summary in the group on fieldN; where fieldM is set, its group must enclose that one.
     */
    public ChartItemRef findField(SummaryOperation operation, DataField2 summarizedField, DataField2 fieldN, int offsetN,
                                  DataField2 fieldM, int offsetM) throws GroupArea.Group.NoMatchException
    {
        GroupArea.Group group = findGroup(fieldN, offsetN);
        // The second group must lie outside the first: with fieldN's group at number 2, a fieldM
        // group numbered 0 or 1 passes, and 2 or more throws.
        if (fieldM != null && findGroup(fieldM, offsetM).getGroupNumber() >= group.getGroupNumber())
        {
            throw new GroupArea.Group.NoMatchException();
        }
        // The summary is taken with parameter 0 and no second field.
        return summaryOf(operation, false, 0, summarizedField, null, group);
    }

    /**
     * The summary in the group on the condition field, or of the whole report where there is no
     * condition field.
     */
    public ChartItemRef findFieldWithFlag(SummaryOperation operation, boolean running, int n, DataField2 summarizedField,
                                          DataField2 secondField, DataField2 conditionField, int condition)
        throws GroupArea.Group.NoMatchException
    {
        // With no condition field the area stays null, which summaryOf treats as the whole report;
        // a condition field with no matching group throws.
        GroupArea area = (conditionField == null) ? null : findGroup(conditionField, condition);
        return summaryOf(operation, running, n, summarizedField, secondField, area);
    }

    /**
     * The report's summary with these settings in the group area (null for the whole report); a
     * new one where the report has none yet.
     */
    private ChartItemRef summaryOf(SummaryOperation operation, boolean running, int n, DataField2 field,
                                   DataField2 secondField, GroupArea area)
    {
        for (int i = 0; i < fieldItem.getColumnCount(); i++)
        {
            ChartItemRef summary = fieldItem.getFieldAt(i);
            // Every setting is compared with ==, fields by identity, and summaries tied to a
            // cross-tab or a percentage area are never reused, so asking twice with the same
            // arguments returns the same object.
            if (summary.getCrossTab() == null && summary.getPercentageArea() == null
                && summary.getGroupArea() == area && summary.getSummaryOperation() == operation
                && summary.isRunning() == running && summary.getSummaryParameter() == n
                && summary.getSummarizedField() == field && summary.getSecondaryField() == secondField)
            {
                return summary;
            }
        }
        // Only when nothing matches is a new summary made.
        return fieldItem.createSummary(operation, running, n, field, secondField, area, null);
    }

    // ---------------------------------------------------------------------------------------
    // Running totals

    /**
     * A new running total of the report with the name and settings.
     */
    public RunningTotalFieldDefinition addRunningTotal(String name, DataField2 summarizedField, SummaryOperation operation,
                                                       DataField2 secondField, int parameter,
                                                       RunningTotalConditionProperty resetCondition,
                                                       RunningTotalConditionProperty evaluateCondition)
    {
        // Both condition properties are turned into conditions through the field manager, so
        // neither may be null.
        RunningTotalFieldDefinition runningTotal = new RunningTotalFieldDefinition(this, summarizedField, operation,
            secondField, parameter, name, resetCondition.createCondition(fieldItem),
            evaluateCondition.createCondition(fieldItem));
        fieldItem.addField(runningTotal);
        return runningTotal;
    }

    /**
     * Gives the running total new settings; those that listen to it hear of the change.
     */
    public void updateRunningTotal(RunningTotalFieldDefinition runningTotal, DataField2 summarizedField,
                                   SummaryOperation operation, DataField2 secondField, int parameter,
                                   RunningTotalConditionProperty resetCondition,
                                   RunningTotalConditionProperty evaluateCondition)
    {
        // The conditions are rebuilt from the properties each time, as in addRunningTotal.
        runningTotal.update(summarizedField, operation, secondField, parameter,
            resetCondition.createCondition(fieldItem), evaluateCondition.createCondition(fieldItem));
        fieldItem.notifyFieldChanged(runningTotal);
    }

    /**
     * Drops the running total; it stops listening to the fields and conditions it uses.
     */
    public void removeRunningTotal(RunningTotalFieldDefinition runningTotal)
    {
        if (fieldItem.removeField(runningTotal))
        {
            // Conditions are reset only when the field manager held and dropped the running total.
            runningTotal.resetConditions();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Sort fields

    /**
     * The record sort fields (SortFieldSpec), in a new list.
     */
    public List getRecordSortFields()
    {
        return new ArrayList(recordSortFields);
    }

    public void setRecordSortFields(List sortFields)
    {
        // Copied on the way in and out, so neither callers nor the stored list see later changes
        // to the other; a null list throws from the ArrayList copy.
        this.recordSortFields = new ArrayList(sortFields);
        dirty = true;
    }

    /**
     * The group sort fields (SortFieldSpec), in a new list.
     */
    public List getGroupSortFields()
    {
        return new ArrayList(groupSortFields);
    }

    public void setGroupSortFields(List sortFields)
    {
        this.groupSortFields = new ArrayList(sortFields);
        dirty = true;
    }

    /**
     * Sorts the sections of each area by their section numbers and the groups by their group
     * numbers.
     */
    public void sortAll()
    {
        // Delegates to updateGroups, which reorders, renumbers and notifies.
        updateGroups();
    }

    // ---------------------------------------------------------------------------------------
    // Alerts

    /**
     * The alert with the name, compared without regard to case, or null.
     */
    public ReportAlert findAlert(String name)
    {
        for (Iterator i = alerts.iterator(); i.hasNext();)
        {
            ReportAlert alert = (ReportAlert) i.next();
            if (alert.getName().equalsIgnoreCase(name))
            {
                return alert;
            }
        }
        return null;
    }

    /**
     * The number of alerts; with enabledOnly, of the enabled ones.
     */
    public int countAlerts(boolean enabledOnly)
    {
        int count = 0;
        for (Iterator i = alerts.iterator(); i.hasNext();)
        {
            // An alert counts when enabled or when all are counted: with 3 alerts of which 2 are
            // enabled, true gives 2 and false gives 3.
            if (((ReportAlert) i.next()).isEnabled() || !enabledOnly)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The index-th alert; with enabledOnly, among the enabled ones.
     */
    public ReportAlert getAlert(int index, boolean enabledOnly)
    {
        int found = 0;
        for (Iterator i = alerts.iterator(); i.hasNext();)
        {
            ReportAlert alert = (ReportAlert) i.next();
            if (!enabledOnly || alert.isEnabled())
            {
                // found grows only for alerts that pass the filter, so index is a position among
                // them; past the end gives null.
                if (found++ == index)
                {
                    return alert;
                }
            }
        }
        return null;
    }

    /**
     * Adds an alert with the condition formula text, title and message.
     */
    public void addAlert(String name, boolean enabled, String condition, String title, String message)
    {
        // Names must be unique without regard to case; a duplicate fails the assertion.
        Assertions.check(findAlert(name) == null, "Failed Assert: findAlert (name) == null");
        alerts.add(new ReportAlert(name, enabled, condition, title, message));
        // Alert edits mark the document, not the dirty flag, and fire no section event.
        document.setModified(true);
    }

    public void removeAlert(String name)
    {
        // An unknown name makes findAlert give null, so nothing is removed, but the document is
        // still marked modified.
        alerts.remove(findAlert(name));
        document.setModified(true);
    }

    /**
     * Renames the alert and sets its values.
     */
    public void updateAlert(String name, String newName, boolean enabled, String condition, String title, String message)
    {
        ReportAlert alert = findAlert(name);
        Assertions.check(alert != null, "Failed Assert: alert != null");
        // The alert keeps its place in the list; only its values change.
        alert.update(newName, enabled, condition, title, message);
        document.setModified(true);
    }

    // ---------------------------------------------------------------------------------------
    // Custom functions

    /**
     * The report's custom function with the name, compared without regard to case, or null.
     */
    public CustomFunction findCustomFunction(String name)
    {
        for (Iterator i = customFunctions.iterator(); i.hasNext();)
        {
            CustomFunction function = (CustomFunction) i.next();
            if (function.getName().equalsIgnoreCase(name))
            {
                return function;
            }
        }
        return null;
    }

    public void addCustomFunction(CustomFunction function)
    {
        // A duplicate name, compared without regard to case, fails the assertion.
        Assertions.check(findCustomFunction(function.getName()) == null, "Failed Assert: findCustomFunction (name) == null");
        customFunctions.add(function);
        dirty = true;
    }

    public void removeCustomFunction(CustomFunction function)
    {
        // Removes by equals; an absent function still marks the definition dirty.
        customFunctions.remove(function);
        dirty = true;
    }

    // ---------------------------------------------------------------------------------------
    // Names

    /**
     * Records a name as used in the report.
     */
    public void registerName(String name)
    {
        // Lower-cased by the report's locale, so Text and TEXT count as one name.
        names.add(name.toLowerCase(locale));
    }

    /**
     * The name, or the name followed by the lowest number from 1 on that makes it unused.
     */
    public String makeUniqueName(String name)
    {
        if (!names.contains(name.toLowerCase(locale)))
        {
            return name;
        }
        int number = 1;
        // Tries name1, name2 and so on: with text and text1 taken, Text gives Text2. The case of
        // the name passed in is kept, and the result is not registered here; callers register it
        // when they use it.
        while (names.contains((name + number).toLowerCase(locale)))
        {
            number++;
        }
        return name + number;
    }

    /**
     * True when areas and sections are named after what they hold rather than by default names.
     */
    public boolean usesDescriptiveNames()
    {
        return descriptiveNames;
    }

    // ---------------------------------------------------------------------------------------
    // Fonts

    /**
     * A copy of the default font of the kind of object.
     */
    public FontInfo getDefaultFont(int kind)
    {
        FontInfo font = defaultFonts[kind];
        // A new FontInfo is built from the stored one, so callers can change it without touching
        // the default; kind must lie in 0 to 7.
        return new FontInfo(font.getName(), font.getSize(), font.getWeight(), font.getItalic(), font.getUnderline(),
            font.getStrikeout(), font.getCharSet(), font.getPitch());
    }

    public FontProvider getFontProvider()
    {
        return fonts;
    }

    public FontRegistry getFontRegistry()
    {
        return fonts;
    }

    /**
     * The fonts the report's objects use: each distinct font is kept once.
     */
    private class DocumentFonts implements FontProvider, FontRegistry
    {
        public FontInfo lookupFont(FontInfo requested)
        {
            for (Iterator i = registeredFonts.iterator(); i.hasNext();)
            {
                FontInfo font = (FontInfo) i.next();
                // Fonts are equal when their toString values are; the first registered match is
                // returned, so equal fonts share one instance.
                if (font.toString().equals(requested.toString()))
                {
                    return font;
                }
            }
            // A font not yet known is added and returned itself.
            registeredFonts.add(requested);
            return requested;
        }

        public FontInfo deriveFont(String name, int size, int weight, boolean italic, boolean underline,
                                   boolean strikeout, int charSet, int pitch)
        {
            return lookupFont(new FontInfo(name, size, weight, italic, underline, strikeout, charSet, pitch));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Settings

    public PageMargins getMargins()
    {
        return margins;
    }

    public void setMargins(PageMargins margins)
    {
        // The settings setters mark the definition dirty but fire no listener event.
        this.margins = margins;
        dirty = true;
    }

    public PageMargins getDefaultMargins()
    {
        return DEFAULT_MARGINS;
    }

    /**
     * True when the page margins follow the printer's printable area.
     */
    public boolean isAutoUpdate()
    {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate)
    {
        this.autoUpdate = autoUpdate;
    }

    public MultiColumnInfo getMultiColumnInfo()
    {
        return multiColumnInfo;
    }

    public void setMultiColumnInfo(MultiColumnInfo multiColumnInfo)
    {
        this.multiColumnInfo = multiColumnInfo;
        dirty = true;
    }

    public ReportKind getReportKind()
    {
        return reportKind;
    }

    public void setReportKind(ReportKind reportKind)
    {
        this.reportKind = reportKind;
        dirty = true;
    }

    public ReportOptions getOptions()
    {
        return options;
    }

    public void setOptions(ReportOptions options)
    {
        this.options = options;
        dirty = true;
    }

    public FormatOptions getFormatOptions()
    {
        return formatOptions;
    }

    public DefaultObjectProperties getDefaultProperties()
    {
        return defaultProperties;
    }

    public FieldUnit getUnit()
    {
        return formatOptions.getUnit();
    }

    public boolean isReadOnly()
    {
        return formatOptions.getReadOnly();
    }

    public PrintFormat getPrintFormat()
    {
        return printFormat;
    }

    public IFCMPrinterInfo getPrinterSettings()
    {
        return printFormat;
    }

    public TwipSize getPageSize()
    {
        // Worked out by PrintFormat from its paper size and orientation on each call.
        return printFormat.getPageSize();
    }

    public TwipSize getDefaultSize()
    {
        // Always letter size, whatever the print format holds.
        return PrintFormat.DEFAULT_PAGE_SIZE;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Orders strings by the report's locale.
     */
    public Comparator getComparator()
    {
        // A new Collator on each call, for the locale the definition holds.
        return Collator.getInstance(locale);
    }

    /**
     * Strings are compared by the report's locale.
     */
    public StringComparisonMethod getComparisonMethod()
    {
        return StringComparisonMethod.LOCALE;
    }

    /**
     * The print settings of the report.
     */
    public PrintState getPrintState()
    {
        return printFormat;
    }

    /**
     * The area at the index in print order, as a collection of its sections.
     */
    public ObjectCollection getCollection(int index)
    {
        // Areas are indexed in the print order of getAreaList; each must be an ObjectCollection
        // for the cast.
        return (ObjectCollection) getAreaList().get(index);
    }

    /**
     * True when every kind of area the report has is one of the kinds of the set.
     */
    public boolean isSupportedIn(Set areaKinds)
    {
        for (Iterator i = getAreaList().iterator(); i.hasNext();)
        {
            // One area of a kind outside the set is enough for false.
            if (!areaKinds.contains(((ReportArea) i.next()).getAreaKind()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the area is one of the report's, its kind is one of the set and it is not
     * suppressed outright.
     */
    public boolean isVisibleIn(ReportArea area, Set areaKinds)
    {
        // An area counts as hidden only when it is suppressed and its suppress formula is empty; a
        // suppressed area with a suppress formula still passes.
        return getAreaList().contains(area) && areaKinds.contains(area.getAreaKind())
            && !(area.getAreaFormat().isSuppressed() && FormulaUtil.isEmpty(area.getAreaFormat().getSuppressFormula()));
    }

    public DataInterface getDataInterface()
    {
        return dataInterface;
    }

    void setDataInterface(DataInterface dataInterface)
    {
        this.dataInterface = dataInterface;
    }

    public FieldItem getFieldManager()
    {
        return fieldItem;
    }

    public void updateFieldReferences()
    {
        fieldItem.reset();
    }

    public ItemListReader getItemListReader()
    {
        return itemListReader;
    }

    // ---------------------------------------------------------------------------------------
    // State

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isDirtyFlag()
    {
        return dirty;
    }

    public boolean isModified()
    {
        // The document's flag, set for example by alert edits; isDirty is this definition's own.
        return document.isModified();
    }

    public boolean hasUnsavedChanges()
    {
        return dirty || document.isModified();
    }

    public boolean isSaved()
    {
        return !hasUnsavedChanges();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isOpen()
    {
        return loaded;
    }

    public boolean isLoading()
    {
        // True only from the start of load to its end, or after a load that threw.
        return !loaded;
    }

    /**
     * True for a report that uses a layout of its own kind that cannot be changed.
     */
    public boolean isFrozen()
    {
        return reportKind == ReportKind.fixed;
    }

    public boolean isTemplate()
    {
        return false;
    }

    /**
     * True when no section of the report holds an object.
     */
    public boolean isEmptyReport()
    {
        // Counts objects across all sections, so a report whose sections hold nothing is empty
        // whatever fields it has.
        return getObjectCount() == 0;
    }

    /**
     * Puts the report back to the empty report: no groups, one section per area, no alerts and no
     * sort fields.
     */
    public void reset()
    {
        // Removing the groups first leaves only the fixed pairs for clearSections to trim; both
        // steps fire events, or leave them pending in a batch. Fields, formulas, custom functions
        // and settings stay as they are.
        setGroupAreas(new GroupArea[0]);
        clearSections();
        alerts.clear();
        recordSortFields.clear();
        groupSortFields.clear();
        names.clear();
        dirty = true;
    }
    // ---------------------------------------------------------------------------------------
    // Save and load

    /**
     * Writes the definition: the format options, the multiple column layout, the fields, the
     * record sort fields, the groups' conditions and options, the summaries and running totals,
     * then each area pair with its sections and their objects. load reads them in this order.
     */
    void save(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        formatOptions.writeTo(writer);
        multiColumnInfo.writeTo(writer);
        fieldItem.save(writer);
        // After the count, each sort field is written as its field, through the field manager,
        // followed by its direction as one byte.
        writer.writeInt(recordSortFields.size());
        for (Iterator i = recordSortFields.iterator(); i.hasNext();)
        {
            SortFieldSpec sortField = (SortFieldSpec) i.next();
            fieldItem.writeField(sortField.field, writer);
            writer.writeByte(sortField.sortDirection.getValue());
        }
        // The group count goes out before the area pairs, so load can rebuild the groups and have
        // the same pairs in areaPairs before it reads them in order.
        writer.writeInt(getGroupTotal());
        for (int i = 0; i < getGroupTotal(); i++)
        {
            GroupArea.Group group = getGroupDescriptor(i);
            // Every group must have a condition here; validate checks that each has one with a
            // field.
            group.getGroupCondition().writeTo(writer, this);
            writer.writeBoolean(group.isRepeatGroupHeader());
            writer.writeBoolean(group.isKeepGroupTogether());
        }
        fieldItem.saveTotals(writer);
        // Pairs go out in areaPairs order: the two leading pairs, the groups outermost first, then
        // details.
        for (Iterator i = areaPairs.iterator(); i.hasNext();)
        {
            ((GroupArea) i.next()).save(writer);
        }
    }

    /**
     * Reads what save wrote into this new, empty definition.
     */
    void load(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // Kept false for the whole read; if anything throws, loaded stays false and dirty keeps
        // whatever it had.
        loaded = false;
        formatOptions.readFrom(reader);
        // Replaced by what was read, while the format options are read into the existing object.
        multiColumnInfo = MultiColumnInfo.read(reader);
        fieldItem.load(reader);
        // Sort fields are appended, not replaced, which relies on the empty list a new definition
        // has.
        for (int count = reader.readInt(); count > 0; count--)
        {
            recordSortFields.add(new SortFieldSpec(fieldItem.readField(reader), SortDirection.fromValue(reader.readByte())));
        }
        for (int i = 0, count = reader.readInt(); i < count; i++)
        {
            // Group i is built, gets its condition read against it, and goes in at level i without
            // events, so levels follow the written order.
            GroupArea.Group group = new GroupArea.Group(i, this);
            GroupCondition condition = new GroupCondition(this);
            condition.read(reader, this, group);
            group.setGroupCondition(condition);
            group.setRepeatGroupHeader(reader.readBoolean());
            group.setKeepGroupTogether(reader.readBoolean());
            insertGroup(group, i, false);
        }
        // Summaries and running totals are read only once the groups exist, in the place save
        // wrote them.
        fieldItem.loadTotals(reader);
        for (Iterator i = areaPairs.iterator(); i.hasNext();)
        {
            ((GroupArea) i.next()).load(reader);
        }
        // Boxes and lines name the section they end in by its index, which holds once all are read.
        List drawings = new ArrayList();
        // Drawing objects are gathered first and relinked afterwards, so relinkSection runs only
        // once every section is read and never while the section list is being walked.
        for (Iterator i = getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            for (int j = 0; j < section.getObjectCount(); j++)
            {
                if (section.getObject(j) instanceof DrawingObject)
                {
                    drawings.add(section.getObject(j));
                }
            }
        }
        for (Iterator i = drawings.iterator(); i.hasNext();)
        {
            ((DrawingObject) i.next()).relinkSection();
        }
        loaded = true;
        // The event-free group inserts set dirty, so it is cleared here: a freshly loaded
        // definition has no unsaved changes of its own.
        dirty = false;
    }
}
