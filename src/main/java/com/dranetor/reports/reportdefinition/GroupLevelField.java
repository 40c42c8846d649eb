/*
 * Represents a field tied to one level of a group object. It is built either from a group and
 * level directly or empty and then filled by load from an archive record. Both paths end in
 * setDisplayText, which forms the label from the group's short name and the level; getLongText
 * forms the same label from the qualified name. When loading, the group is looked up by index in
 * the owning FieldItem, so the owner's groups must already exist.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * A field for a level of a group.
 */
public class GroupLevelField extends DataField2
{
    /**
     * Matches the literal placed between name and number in getLongText and setDisplayText.
     */
    static final String LEVEL_SEPARATOR = ", Level ";
    static final String LONG_SUFFIX = " (long)";

    private NamedReportObject group;
    private int level;

    GroupLevelField(FieldItem parent, NamedReportObject group, int level)
    {
        super(parent);
        this.group = null;
        this.level = -1;
        this.group = group;
        this.level = level;
        Assertions.check(this.group != null);
        setDisplayText(this.level, this.group);
    }

    GroupLevelField(FieldItem parent)
    {
        super(parent);
        this.group = null;
        this.level = -1;
    }

    public boolean isGroupLevelField()
    {
        return true;
    }

    int getLevel()
    {
        return this.level;
    }

    public NamedReportObject getGroup()
    {
        return this.group;
    }

    String getLongText()
    {
        String groupName = this.group.getQualifiedName();
        String levelText = "";
        // The shown number is level minus one: level 3 gives ", Level 2".
        levelText = String.valueOf(this.level - 1);
        String result = groupName + ", Level ";
        result = result + levelText;
        return result;
    }

    static GroupLevelField read(ArchiveReader reader, FieldItem parent) throws ArchiveException, SaveLoadException
    {
        GroupLevelField field = new GroupLevelField(parent);
        field.load(reader);
        return field;
    }

    void load(ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        reader.startRecord(124, 1792, 101);
        super.readFields(reader);
        // Level comes first in the record, then the group index; the write side must keep this
        // order.
        this.level = reader.readShort();
        Assertions.check(this.level >= 0);
        int groupIndex = reader.readUnsignedShort();
        Assertions.check(groupIndex < ((FieldItem)(super.owner)).getGroupCount());
        // A field loads only once, starting from the one-argument constructor, which leaves group
        // null.
        Assertions.check(this.group == null);
        this.group = (NamedReportObject) ((FieldItem)(super.owner)).getGroupByIndex(groupIndex);
        Assertions.check(this.group != null);
        reader.endRecord();
        // Runs after the record ends, once group is resolved, because the label needs the group's
        // name.
        this.setDisplayText(this.level, this.group);
    }

    void setDisplayText(int level, NamedReportObject group)
    {
        // Reads this.group rather than the parameter, so the field must be assigned before the
        // call; both callers pass this.group.
        super.text = this.group.getShortName();
        String levelText = "";
        super.text += ", Level ";
        levelText = String.valueOf(level - 1);
        super.text += levelText;
    }
}
