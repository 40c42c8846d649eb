/*
 * Wraps one GroupArea.Group and answers questions about it, with a null group standing for the
 * report level. It gives the field grouped on, the field that the group condition's kind yields,
 * whether the header is suppressed and whether the group keeps together. Every method checks for
 * the null group first and gives null or false for the report level.
 */
package com.dranetor.reports.totaller.definition;

import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.GroupArea;

/**
 * One level of a totaller's groups: the report's group it totals, none for the report level.
 */
public final class LevelDefinition
{
    private final GroupArea.Group group;

    public LevelDefinition(GroupArea.Group group)
    {
        this.group = group;
    }

    public GroupArea.Group getGroup()
    {
        return group;
    }

    /**
     * The field the level groups on; none for the report level.
     */
    public DataField2 getFormula()
    {
        return group == null ? null : group.getField();
    }

    /**
     * The field that shows the names of the level's groups; none for the report level.
     */
    public DataField2 getDefaultFormula()
    {
        // Taken from the group condition's getKind rather than from the group's getField.
        return group == null ? null : group.getGroupCondition().getKind();
    }

    /**
     * Whether the group's header does not print.
     */
    public boolean isHidden()
    {
        return group != null && group.getHeader().getAreaFormat().isSuppressed();
    }

    /**
     * Whether the group is kept together on a page, so its records go with it.
     */
    public boolean hasGroupOption()
    {
        return group != null && group.isKeepGroupTogether();
    }
}
