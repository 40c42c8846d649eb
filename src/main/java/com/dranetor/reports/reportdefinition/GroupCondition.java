/*
 * Holds the grouping options of one report group, or of a cross-tab or grid group, and answers the
 * ReportObjectModel queries about them. A condition is tied to a report group by setGroup, either
 * through Group.setGroupCondition or through resolve after read, or to another group by attach.
 * Either way, setActive decides whether the condition listens to its field, and setField moves
 * that listener when the field changes. Field changes reach onChange and go on to the group's
 * listeners. writeTo and read keep the field reference, condition code, order, name, visibility
 * and value ranges in one fixed order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.FillStyle;

import java.util.Set;

/**
 * The condition and options of a group: the field the records are grouped on, the group
 * condition (GroupConditionType code), the order of the groups, the named value ranges of a
 * specified order, the custom group name and its formula, the group sort formula and the
 * top-N / sort settings. A condition belongs to a group of the report, or is attached to a
 * cross-tab or grid group by kind and key. While active it listens to its field and tells its
 * group when the field changes.
 */
public class GroupCondition implements ReportObjectModel, ChangeListener
{
    private ReportDefinition report;
    private GroupArea.Group group;
    private DataField2 field;
    /**
     * A GroupConditionType code, kept and written as an int.
     */
    private int condition;
    private SortDirection direction = SortDirection.ascending;
    private final ValueRangeList valueRanges = new ValueRangeList();
    private String name = "";
    private DataField nameFormula;
    private DataField sortFormula;
    private RunningTotalSettings sortSettings;
    private GroupKind groupKind;
    /**
     * The key of the cross-tab or grid group given by attach; the copy constructor takes it only
     * from another GroupCondition.
     */
    private int key;
    /**
     * Used by getNestingLevel only while no group is set.
     */
    private int level;
    /**
     * False until setActive or attach turns it on. While false, this condition is not listening to
     * the field and isLocked is true.
     */
    private boolean active;
    private boolean visible = true;
    private CrossTabGroupHolder holder;

    public GroupCondition(ReportDefinition report)
    {
        this.report = report;
    }

    /**
     * A condition for the group level of a chart or grid; its report is set when it is attached.
     */
    public GroupCondition(int level)
    {
        this.level = level;
    }

    public GroupCondition(ReportDefinition report, DataField2 field, int condition, SortDirection direction)
    {
        this.report = report;
        this.condition = condition;
        this.direction = direction;
        // active is still false, so no listener is added yet.
        setField(field);
    }

    /**
     * A copy of the other model's field and options, in the same report, at the same level and for
     * the same group (its layout info), but not tied to the group: it does not listen to the field.
     */
    public GroupCondition(ReportObjectModel other)
    {
        this.report = other.getRenderOptions();
        this.level = other.getNestingLevel();
        // The group is copied directly rather than through setGroup, so the report and level taken
        // from the other model are kept.
        this.group = other.getLayoutInfo();
        this.groupKind = other.getSortInfo();
        if (other instanceof GroupCondition)
        {
            this.key = ((GroupCondition) other).key;
        }
        setOptions(other);
    }

    /**
     * Takes the field and options of the other model; the group or cross-tab this condition belongs
     * to stays.
     */
    public void setOptions(ReportObjectModel other)
    {
        // The field is set through setField, so an active condition moves its listener to the new
        // field.
        setField(other.getFormat());
        this.condition = other.getSectionCode();
        this.direction = other.getLeftSection();
        // valueRanges is final, so the other model's ranges go into this list rather than
        // replacing it.
        this.valueRanges.copyFrom(other.getValueRanges());
        this.name = other.getName();
        this.nameFormula = other.getTextInfo();
        this.sortFormula = other.getParagraphInfo();
        this.sortSettings = other.getAlignment();
        this.visible = other.isVisible();
    }

    private void setField(DataField2 newField)
    {
        // The old field loses the listener before the new field gets it, so only the current field
        // has this condition as a listener.
        if (active && field != null)
        {
            field.removeChangeListener(this);
        }
        this.field = newField;
        if (active && field != null)
        {
            field.addChangeListener(this);
        }
    }

    /**
     * Ties the condition to the group; null unties it.
     */
    void setGroup(GroupArea.Group group)
    {
        this.group = group;
        if (group != null)
        {
            // The group's container is the report. Because the kind becomes GROUP_SECTION,
            // isLinked turns false and isCollapsible true.
            this.report = group.getContainer();
            this.level = group.getGroupNumber();
            this.groupKind = GroupKind.GROUP_SECTION;
        }
    }

    /**
     * Ties the condition to the group after it was read: the same as setGroup.
     */
    void resolve(GroupArea.Group group)
    {
        setGroup(group);
    }

    /**
     * Attaches the condition to the cross-tab or grid group of the kind with the key, in the
     * report; active starts listening to the field.
     */
    void attach(GroupKind kind, int key, ReportDefinition report, boolean active)
    {
        this.groupKind = kind;
        this.key = key;
        this.report = report;
        setActive(active);
    }

    /**
     * Makes the condition one of a group of the kind (a report, cross-tab row or column, or grid
     * group).
     */
    void setGroupKind(GroupKind kind)
    {
        this.groupKind = kind;
    }

    /**
     * The holder of the cross-tab row or column group the condition is the condition of, or null.
     */
    public CrossTabGroupHolder getHolder()
    {
        return holder;
    }

    void setHolder(CrossTabGroupHolder holder)
    {
        this.holder = holder;
    }

    /**
     * While active, the condition listens to its field.
     */
    void setActive(boolean active)
    {
        // Setting the same state returns early, so the listener is never added twice or removed
        // when it was never added.
        if (active == this.active)
        {
            return;
        }
        // With no field, only the flag changes; a field set later through setField gets the
        // listener at that point.
        if (field != null)
        {
            if (active)
            {
                field.addChangeListener(this);
            }
            else
            {
                field.removeChangeListener(this);
            }
        }
        this.active = active;
    }

    /**
     * Stops listening; the field and options stay.
     */
    void release()
    {
        setActive(false);
    }

    /**
     * Stops listening and drops the field and the formulas.
     */
    void discard()
    {
        // release runs first, while field still holds the field the listener must be removed from.
        release();
        field = null;
        nameFormula = null;
        sortFormula = null;
    }

    /**
     * Tells the group that its field changed.
     */
    public void onChange(Object subject, ChangeType change, Object info)
    {
        // Only a report group is told. A condition attached to a cross-tab or grid group hears the
        // change but passes nothing on.
        if (group != null)
        {
            group.conditionChanged(change);
        }
    }

    /**
     * True when there is no field to group on.
     */
    public boolean isEmpty()
    {
        return field == null;
    }

    /**
     * True when the condition is attached to a cross-tab or grid group.
     */
    public boolean isLinked()
    {
        // A null kind, as on a new condition, counts as not linked.
        return groupKind != null && groupKind != GroupKind.GROUP_SECTION;
    }

    /**
     * True when the records are grouped on a formula the user wrote.
     */
    public boolean isInUserSpace()
    {
        return field != null && field.isFormulaField();
    }

    /**
     * Applies the flags to the field the records are grouped on.
     */
    void applyFlags(Set properties, SectionFlags sectionFlags)
    {
        if (field != null)
        {
            DataField2.applyFieldFlags(field, properties, sectionFlags);
        }
    }

    /**
     * The formula of the group options of the kind: NAMED for the custom group name, CONDITION for
     * the group sort; null for the others.
     */
    public DataField getFormula(FormulaField.Kind kind)
    {
        if (kind == FormulaField.Kind.NAMED)
        {
            return nameFormula;
        }
        return (kind == FormulaField.Kind.CONDITION) ? sortFormula : null;
    }

    /**
     * Removes the named value range of a specified order.
     */
    void removeSortField(String rangeName)
    {
        // Names must match exactly, case included. Only the first match is removed, and an unknown
        // name leaves the list as it is.
        for (int i = 0; i < valueRanges.size(); i++)
        {
            if (valueRanges.getValueRange(i).getName().equals(rangeName))
            {
                valueRanges.removeValueRangeAt(i);
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // ReportObjectModel

    /**
     * The field the records are grouped on.
     */
    public DataField2 getFormat()
    {
        return field;
    }

    /**
     * The group condition, a GroupConditionType code.
     */
    public int getSectionCode()
    {
        return condition;
    }

    /**
     * The order of the groups.
     */
    public SortDirection getLeftSection()
    {
        return direction;
    }

    public void setLeftSection(SortDirection direction)
    {
        this.direction = direction;
    }

    /**
     * The order of the values no specified range takes: ascending under a specified order,
     * otherwise the order of the groups.
     */
    public SortDirection getRightSection()
    {
        // For example, specifiedOrder gives ascending, and descending gives descending.
        return (direction == SortDirection.specifiedOrder) ? SortDirection.ascending : direction;
    }

    public ValueRangeList getValueRanges()
    {
        return valueRanges;
    }

    /**
     * The custom name of the groups; empty when they are named after their values.
     */
    public String getName()
    {
        return name;
    }

    /**
     * The field that shows the name of the group.
     */
    public GroupNameField getKind()
    {
        // A new field is made on each call through the report's object factory; without a group
        // the result is null.
        return (group == null) ? null : report.getObjectFactory().createGroupNameField(group);
    }

    /**
     * The custom group name formula as a description, or null.
     */
    public FormulaDescription getFirstFormula()
    {
        return describe(nameFormula);
    }

    /**
     * The group sort formula as a description, or null.
     */
    public FormulaDescription getSecondFormula()
    {
        return describe(sortFormula);
    }

    /**
     * The formula of the sort settings as a description, or null.
     */
    public FormulaDescription getThirdFormula()
    {
        // sortSettings makes a new field reference on each call, which is then described.
        return (sortSettings == null) ? null : describe(sortSettings.createFieldRef());
    }

    private static FormulaDescription describe(DataField formula)
    {
        if (formula == null)
        {
            return null;
        }
        return new FormulaDescription(formula.getName(), formula.getFormulaText(), formula.getSyntax(), formula.getNullTreatment());
    }

    /**
     * The font the group name is shown in.
     */
    public FontInfo getFontInfo()
    {
        return ((ReportContext2) report).getDefaultFont(4);
    }

    /**
     * The formula that gives the limit of the sort settings, made anew, or null.
     */
    public Formula getBounds()
    {
        return (sortSettings == null) ? null : sortSettings.createFieldRef();
    }

    /**
     * The sort settings of the groups (top N, sort by summary), or null.
     */
    public RunningTotalSettings getAlignment()
    {
        return sortSettings;
    }

    public void setAlignment(RunningTotalSettings settings)
    {
        this.sortSettings = settings;
    }

    /**
     * The group sort formula as a named formula, or null.
     */
    public Formula getOffset()
    {
        // Only a group sort formula that is a Formula is returned; other kinds of DataField give
        // null.
        return (sortFormula instanceof Formula) ? (Formula) sortFormula : null;
    }

    /**
     * The group the condition belongs to.
     */
    public GroupArea.Group getLayoutInfo()
    {
        return group;
    }

    /**
     * Whether the groups are shown (cross-tab and grid groups can be hidden).
     */
    public boolean isVisible()
    {
        return visible;
    }

    public boolean isSuppressed()
    {
        return !visible;
    }

    public boolean isHidden()
    {
        return !visible;
    }

    /**
     * Inactive conditions cannot be edited through their group.
     */
    public boolean isLocked()
    {
        // Locked follows listening: a condition that was never activated, or that was released,
        // reads as locked.
        return !active;
    }

    /**
     * Whether the group's sections grow with the group name.
     */
    public boolean isCanGrow()
    {
        return group != null;
    }

    public boolean isKeepTogether()
    {
        // Keep-together is the group's own option; a condition with no group reports false.
        return group != null && group.isKeepGroupTogether();
    }

    /**
     * The field the groups are sorted by: the group sort formula, or the group's own field.
     */
    public DataField2 getBorderFormat()
    {
        return (sortFormula != null) ? sortFormula : field;
    }

    /**
     * The field the groups are named by: the custom group name formula, or the group's field.
     */
    public DataField2 getBackgroundFormat()
    {
        return (nameFormula != null) ? nameFormula : field;
    }

    public GroupKind getSortInfo()
    {
        return groupKind;
    }

    public DataField getTextInfo()
    {
        return nameFormula;
    }

    public ReportDefinition getRenderOptions()
    {
        return report;
    }

    public FillStyle getFillStyle()
    {
        return FillStyle.solid;
    }

    /**
     * The group level, 0 for the outermost group.
     */
    public int getNestingLevel()
    {
        // The group's number takes precedence, so a group moved by setGroupNumber is seen at once;
        // level is used only when there is no group.
        return (group != null) ? group.getGroupNumber() : level;
    }

    public DataField getParagraphInfo()
    {
        return sortFormula;
    }

    /**
     * The formula of the group options that a field object of the group may show: the custom name
     * formula.
     */
    public DataField getFieldInfo()
    {
        return nameFormula;
    }

    public boolean canUseColor(FillStyle fillStyle)
    {
        return fillStyle == FillStyle.solid;
    }

    /**
     * Whether the groups are put in an order rather than left in the order of the records.
     */
    public boolean isFormatted()
    {
        // Every order except originalOrder counts as formatted, specifiedOrder included.
        return direction != SortDirection.originalOrder;
    }

    /**
     * Whether the groups can be drilled into: only groups of the report are.
     */
    public boolean isCollapsible()
    {
        return groupKind == GroupKind.GROUP_SECTION;
    }

    /**
     * True when the condition can place records in groups: it has a field and, in specified
     * order, at least one named range. No value of the accessor is needed for that.
     */
    public boolean matches(FieldValueAccessor accessor) throws ReportDefinitionException
    {
        // For example, a field with specifiedOrder and no ranges gives false, a field with
        // descending gives true, and no field always gives false.
        return field != null && (direction != SortDirection.specifiedOrder || valueRanges.size() > 0);
    }

    /**
     * Writes the field reference, condition, order, ranges and name; read takes them back.
     */
    public void writeTo(ArchiveWriter writer, ReportDefinition reportDefinition) throws SaveLoadException, ArchiveException
    {
        // The field, condition, order, name and visibility share one record, and the value ranges
        // follow it, which is the order read expects.
        writer.startRecord(221, 1792, 2);
        // A chart's condition is given its report only here: it is never attached.
        reportDefinition.getObjectFactory().writeField(field, writer);
        writer.writeInt(condition);
        // The order is stored as one byte from getValue; read turns it back with
        // SortDirection.fromValue.
        writer.writeByte(direction.getValue());
        writer.writeString(name);
        writer.writeBoolean(visible);
        writer.endRecord();
        valueRanges.write(writer);
    }

    void read(ArchiveReader reader, ReportDefinition reportDefinition, GroupArea.Group owner) throws SaveLoadException, ArchiveException
    {
        // The report is set first, because resolve replaces it only when owner is non-null.
        this.report = reportDefinition;
        reader.startRecord(221, 1792, 101);
        readKey(reader, reportDefinition.getObjectFactory());
        condition = reader.readInt();
        direction = SortDirection.fromValue(reader.readByte());
        name = reader.readString();
        visible = reader.readBoolean();
        reader.endRecord();
        // The list is cleared first, so the ranges read replace the ones already held instead of
        // adding to them.
        valueRanges.clear();
        valueRanges.readFrom(reader);
        // Tying to the owner comes last, after the fields are in place. read itself does not
        // change active.
        resolve(owner);
    }

    /**
     * Writes the reference of the field the records are grouped on.
     */
    void writeKey(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The field is written through this condition's own report factory, so report must already
        // be set by a constructor, setGroup, attach or read.
        Assertions.check(field != null, "Failed Assert: field != null");
        report.getObjectFactory().writeField(field, writer);
    }

    void readKey(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        // The field is set through setField, so an active condition moves its listener to the
        // field just read.
        setField(factory.readField(reader));
    }
}
