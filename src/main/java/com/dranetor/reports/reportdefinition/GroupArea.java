/*
 * Models a report's paired header and footer areas and the flat list of sections they offer. The
 * constructor builds each area with one first section made by createFirstSection, which subclasses
 * override to choose the section type. Section indexes run through the header sections first and
 * then the footer sections. Group adds a level number, a GroupCondition that it ties to itself,
 * and layout options, and it passes condition changes to its listeners through fireChange.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeNotifier;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

/**
 * An area pair: the header area and the footer area that enclose a part of a report. The report
 * has one pair for the page (PrimaryVariant), one for the report (SecondaryVariant), one Group
 * for each group level and one pair for the details (TertiaryVariant, a header area only). The
 * sections of the pair are its header sections ("upper") followed by its footer sections
 * ("lower").
 */
public class GroupArea extends ChangeNotifier
{
    /**
     * The report definition the areas belong to; createSection notifies it after inserting a
     * section.
     */
    private final ReportContext2 context;
    private ReportArea header;
    /**
     * Null when the pair was made without a footer; getLowerCount then reports 0.
     */
    private ReportArea footer;

    /**
     * Makes the pair with its areas, each holding one new section.
     */
    GroupArea(ReportContext2 context, AreaKind kind, int index, boolean hasFooter)
    {
        Assertions.check(context != null);
        this.context = context;
        this.header = new ReportArea(new AreaCode(kind, index, true), this);
        // The first section is made through the overridable createFirstSection, so each variant
        // gets its own section type.
        this.header.addSection(createFirstSection(header));
        if (hasFooter)
        {
            this.footer = new ReportArea(new AreaCode(kind, index, false), this);
            this.footer.addSection(createFirstSection(footer));
        }
    }

    /**
     * The first section of a new area of this pair; each kind of pair makes its own kind of
     * section.
     */
    ReportSection createFirstSection(ReportArea area)
    {
        // Base pairs get a plain ReportSection numbered 0 within the area's code.
        return new ReportSection(new SectionCode(area.getAreaCode(), 0), area);
    }

    /**
     * The report definition the pair belongs to.
     */
    public ReportContext2 getContainer()
    {
        return context;
    }

    public ReportArea getHeader()
    {
        return header;
    }

    /**
     * The footer area, or null for the details, which have no footer.
     */
    public ReportArea getFooter()
    {
        return footer;
    }

    public boolean isGroupArea()
    {
        return false;
    }

    /**
     * True when the report is a subreport, which has an owner report.
     */
    public boolean hasOwnerReport()
    {
        return !context.getReportDocument().isMainReport();
    }

    public int getUpperCount()
    {
        return header.getSectionCount();
    }

    public ReportSection getUpperSection(int index)
    {
        return header.getSection(index);
    }

    public int getLowerCount()
    {
        // A missing footer counts as zero sections, so getSectionCount gives the header count
        // alone for the details pair.
        return (footer == null) ? 0 : footer.getSectionCount();
    }

    public ReportSection getLowerSection(int index)
    {
        return footer.getSection(index);
    }

    /**
     * The number of sections of both areas.
     */
    public int getSectionCount()
    {
        return getUpperCount() + getLowerCount();
    }

    /**
     * The header sections come first, then the footer sections.
     */
    public ReportSection getSection(int index)
    {
        int upper = getUpperCount();
        // For example, with two header sections and three footer sections, index 3 is not below 2,
        // so footer section 1 is returned.
        return (index < upper) ? getUpperSection(index) : getLowerSection(index - upper);
    }

    /**
     * Makes a section like the first one of the header (or footer) area and inserts it there at
     * the index; the sections from that index on move down by one.
     */
    public ReportSection createSection(boolean inHeader, int index)
    {
        ReportArea area = inHeader ? header : footer;
        // The index may equal the section count, which appends at the end. The area is asserted
        // non-null, so on the details pair only header inserts pass.
        Assertions.check(area != null && index >= 0 && index <= area.getSectionCount());
        // The new section is made from the area's first section, so the area needs at least one
        // section.
        ReportSection section = area.getSection(0).createSibling(index);
        area.insertSection(section);
        // The report is notified after the insert, so listeners see the new section already in
        // place.
        context.notifyChanged();
        return section;
    }

    /**
     * Gives the pair's areas and their sections the area index; the kind and the header flag of
     * each stay as they are.
     */
    void renumber(int index)
    {
        header.setHeight(index);
        if (footer != null)
        {
            footer.setHeight(index);
        }
    }

    /**
     * Writes the header area, then the footer area, each with its sections and their objects.
     */
    void save(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The footer is written only when present; load uses the same footer field to decide
        // whether to read a second area.
        header.save(writer, context);
        if (footer != null)
        {
            footer.save(writer, context);
        }
    }

    /**
     * Reads what save wrote in place of the pair's areas.
     */
    void load(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // The areas are replaced by new ones read from the stream. The footer is read only if this
        // pair was built with one, which matches save.
        header = ReportArea.createFromStream(reader, context, this);
        if (footer != null)
        {
            footer = ReportArea.createFromStream(reader, context, this);
        }
    }

    /**
     * The pair of the page header and footer.
     */
    public static class PrimaryVariant extends GroupArea
    {
        PrimaryVariant(ReportContext2 context)
        {
            super(context, AreaKind.PAGE, 0, true);
        }

        ReportSection createFirstSection(ReportArea area)
        {
            // The header gets a PageHeaderArea and the footer a SummaryPageSection. The cast gives
            // the conditional the type ReportSection, because its two branches are different
            // section classes.
            return area.getAreaCode().isHeader() ? (ReportSection) new PageHeaderArea(0, area) : new SummaryPageSection(0, area);
        }
    }

    /**
     * The pair of the report header and footer.
     */
    public static class SecondaryVariant extends GroupArea
    {
        SecondaryVariant(ReportContext2 context)
        {
            super(context, AreaKind.REPORT, 0, true);
        }
    }

    /**
     * The details: a header area only.
     */
    public static class TertiaryVariant extends GroupArea
    {
        TertiaryVariant(ReportContext2 context)
        {
            super(context, AreaKind.DETAIL, 0, false);
        }
    }

    /**
     * The area pair of one group level: its group header and footer, the condition that makes the
     * groups and the group's options. The group number is the group's level, counted from 0 for
     * the outermost group. Listeners are told when the condition changes.
     */
    public static class Group extends GroupArea
    {
        private int groupNumber;
        private GroupCondition groupCondition;
        private boolean repeatGroupHeader;
        private boolean keepGroupTogether;

        public Group(int groupNumber, ReportContext2 context)
        {
            super(context, AreaKind.GROUP, groupNumber, true);
            this.groupNumber = groupNumber;
        }

        ReportSection createFirstSection(ReportArea area)
        {
            // The index is read from the area code, because groupNumber is still 0 while the
            // GroupArea constructor runs this method.
            int index = area.getAreaCode().getIndex();
            return area.getAreaCode().isHeader() ? (ReportSection) new GroupHeaderArea(0, index, area) : new GroupFooterArea(0, index, area);
        }

        public boolean isGroupArea()
        {
            return true;
        }

        public int getGroupNumber()
        {
            return groupNumber;
        }

        /**
         * Moves the group to another level; the report definition orders its groups by number
         * when it updates them.
         */
        public void setGroupNumber(int groupNumber)
        {
            this.groupNumber = groupNumber;
            renumber(groupNumber);
        }

        /**
         * Tells the listeners of the group that its condition changed.
         */
        void conditionChanged(ChangeType change)
        {
            // The group's current condition is passed as the change info.
            fireChange(change, groupCondition);
        }

        public SectionKey getSectionKey()
        {
            // The key pairs the group kind with the current level, so a new key is made after
            // setGroupNumber moves the group.
            return new SectionKey(AreaKind.GROUP, groupNumber);
        }

        /**
         * The field the records are grouped on; null for a group with no condition yet.
         */
        public DataField2 getField()
        {
            return groupCondition == null ? null : groupCondition.getFormat();
        }

        public GroupCondition getGroupCondition()
        {
            return groupCondition;
        }

        /**
         * The new condition listens to its field for the group; the old one stops listening.
         */
        public void setGroupCondition(GroupCondition groupCondition)
        {
            // Setting the same condition again does not release it, so it keeps listening. A
            // different old condition stops listening but keeps its field.
            if (this.groupCondition != null && this.groupCondition != groupCondition)
            {
                this.groupCondition.release();
            }
            this.groupCondition = groupCondition;
            if (groupCondition != null)
            {
                // setGroup takes the report and level from this group before setActive starts
                // listening, so field changes reach conditionChanged.
                groupCondition.setGroup(this);
                groupCondition.setActive(true);
            }
            // Listeners are told even when the condition is cleared to null.
            fireChange(ChangeType.GROUP_OPTIONS, groupCondition);
        }

        public boolean isRepeatGroupHeader()
        {
            return repeatGroupHeader;
        }

        public void setRepeatGroupHeader(boolean repeatGroupHeader)
        {
            this.repeatGroupHeader = repeatGroupHeader;
        }

        public boolean isKeepGroupTogether()
        {
            return keepGroupTogether;
        }

        public void setKeepGroupTogether(boolean keepGroupTogether)
        {
            this.keepGroupTogether = keepGroupTogether;
        }

        /**
         * The description as it stands, for short labels.
         */
        String formatShortDescription(String description)
        {
            return description;
        }

        /**
         * The description followed by the field the group is on.
         */
        String formatDescription(String description)
        {
            // Without a condition or a field, the description comes back unchanged. Otherwise ": "
            // and the field's formula form are appended, so "Group 1" becomes "Group 1: " followed
            // by the field text.
            if (groupCondition == null || groupCondition.getFormat() == null)
            {
                return description;
            }
            return description + ": " + groupCondition.getFormat().getFormulaForm();
        }

        /**
         * The description with the field the group is on and the sort direction of the groups.
         */
        String formatLongDescription(String description)
        {
            if (groupCondition == null || groupCondition.getLeftSection() == null)
            {
                return formatDescription(description);
            }
            // The sort direction is appended in its string form after " - ", following the text
            // from formatDescription.
            return formatDescription(description) + " - " + groupCondition.getLeftSection();
        }

        /**
         * No group of the report matches what was looked for.
         */
        public static class NoMatchException extends ReportDefinitionException
        {
            public NoMatchException()
            {
                // The message is looked up under the key NoGroupMatchesField through the package's
                // resource factory.
                super(ReportDefinitionResources.getFactory(), "NoGroupMatchesField");
            }
        }
    }
}
