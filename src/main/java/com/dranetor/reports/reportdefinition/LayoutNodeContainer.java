/*
 * A list of layout nodes tied to one section, with index and neighbour lookups that return null
 * instead of throwing.
 */
package com.dranetor.reports.reportdefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered layout nodes (guidelines) of one section. Each node's offset is counted from the
 * node before it.
 */
class LayoutNodeContainer
{
    private final ReportSection section;
    private final List nodes = new ArrayList();

    LayoutNodeContainer(ReportSection section)
    {
        this.section = section;
    }

    ReportSection getSection()
    {
        return this.section;
    }

    ReportContext2 getOwner()
    {
        return this.section.getContext();
    }

    int getCount()
    {
        return this.nodes.size();
    }

    LayoutNode getNodeAt(int index)
    {
        return (index >= 0 && index < this.nodes.size()) ? (LayoutNode)this.nodes.get(index) : null;
    }

    /**
     * The node before the given one, or null for the first node or a node not in this container.
     */
    LayoutNode getPrevious(LayoutNode node)
    {
        // An absent node gives indexOf -1, so the lookup index is -2 and getNodeAt returns null.
        return this.getNodeAt(this.nodes.indexOf(node) - 1);
    }

    /**
     * The node after the given one, or null for the last node or a node not in this container.
     */
    LayoutNode getNext(LayoutNode node)
    {
        int index = this.nodes.indexOf(node);
        // The -1 check is needed here, unlike in getPrevious: -1 + 1 would be 0 and return the
        // first node for a node that is not in the list.
        return index < 0 ? null : this.getNodeAt(index + 1);
    }

    void add(LayoutNode node)
    {
        this.nodes.add(node);
    }

    void insert(LayoutNode node, int position)
    {
        // position must be from 0 to getCount(), or ArrayList throws IndexOutOfBoundsException;
        // nodes from position onward shift one place later.
        this.nodes.add(position, node);
    }

    void remove(LayoutNode node)
    {
        // Removes only the first occurrence, and does nothing for a node not in the list.
        this.nodes.remove(node);
    }
}
