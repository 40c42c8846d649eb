/*
 * Represents one group in the tree. It takes its root from the owner of its sibling list, sits one
 * level below that owner, and reports its group value and a display name.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.totaller.definition.LevelDefinition;

/**
 * A group of a group tree: the value its records share in the group's field, and its name, which
 * is that value unless another is given.
 */
class SummaryNode extends TreeNode
{
    private final Value value;
    private final Value name;

    SummaryNode(Value value, Value name, NodeList siblings)
    {
        super(siblings.getOwner().getRoot(), siblings.getOwner().getGroupLevel() + 1, siblings);
        this.value = value;
        this.name = name;
    }

    /**
     * The group level of the report the node is a group of.
     */
    LevelDefinition getSummary()
    {
        return getRoot().getRowSource().getGroupArea(getGroupLevel());
    }

    boolean hasName()
    {
        return true;
    }

    String getName()
    {
        Value shown = name != null ? name : value;
        // Falls back from the given name to the group value, and gives an empty string when both
        // are null.
        return shown == null ? "" : shown.toString();
    }

    Value getValue()
    {
        return value;
    }
}
