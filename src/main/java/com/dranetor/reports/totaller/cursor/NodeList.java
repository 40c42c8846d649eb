/*
 * Holds a node's children in row order and owns only the list. SummaryNode takes its level and
 * root through getOwner, and TotallerTree.merge drops a child with remove.
 */
package com.dranetor.reports.totaller.cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a node of a group tree, in the order of their rows.
 */
class NodeList
{
    private final TreeNode owner;
    private final List nodes = new ArrayList();

    NodeList(TreeNode owner)
    {
        this.owner = owner;
    }

    TreeNode getOwner()
    {
        return owner;
    }

    int size()
    {
        return nodes.size();
    }

    SummaryNode get(int index)
    {
        return (SummaryNode) nodes.get(index);
    }

    int indexOf(TreeNode node)
    {
        return nodes.indexOf(node);
    }

    void add(SummaryNode node)
    {
        nodes.add(node);
    }

    void addAll(NodeList other)
    {
        nodes.addAll(other.nodes);
    }

    boolean remove(SummaryNode node)
    {
        return nodes.remove(node);
    }

    /**
     * The node of the list whose rows hold the row; null where there is none.
     *
     * @param level the group level of the list's owner
     */
    TreeNode find(int level, int row, TreeNode from)
    {
        // The scan starts at from when from is in the list, and at the start when it is not, since
        // indexOf gives -1 for a node it does not hold. A node holds the row when start ≤ row <
        // start + count.
        for (int i = from == null ? 0 : Math.max(0, indexOf(from)); i < nodes.size(); i++)
        {
            TreeNode node = (TreeNode) nodes.get(i);
            if (node.getStartRow() <= row && row < node.getStartRow() + node.getRowCount())
            {
                return node;
            }
        }
        return null;
    }
}
