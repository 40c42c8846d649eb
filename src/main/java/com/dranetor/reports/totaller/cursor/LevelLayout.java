/*
 * Presents the nodes of one group level as a row layout: each node becomes a Span, and a linear
 * scan maps a row to the node that covers it. TotallerTree.getLayout builds it from the level's
 * node list. The run methods report that no node is split into runs, so resolveSpan returns each
 * span unchanged.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.definition.LevelDefinition;

import java.util.List;

/**
 * The nodes of one level of a group tree in the order of their rows, each with its span.
 */
class LevelLayout
{
    private final LevelDefinition definition;
    private final List nodes;

    /**
     * @param nodes the level's TreeNode elements in the order of their rows
     */
    LevelLayout(LevelDefinition definition, List nodes)
    {
        this.definition = definition;
        this.nodes = nodes;
    }

    LevelDefinition getDefinition()
    {
        return definition;
    }

    int getNodeCount()
    {
        return nodes.size();
    }

    private TreeNode node(int index)
    {
        return (TreeNode) nodes.get(index);
    }

    Span getSpan(int index)
    {
        TreeNode node = node(index);
        // The start row fills both the index slot and the start slot, and the node's position
        // among its siblings fills the end slot; isMerged fills the last slot.
        return new Span(node.getStartRow(), node.getRowCount(), node.getStartRow(), node.getIndexInParent(), false, node.isMerged());
    }

    /**
     * The index of the node whose rows hold the row; the node count where none does.
     */
    int findNodeIndex(int row)
    {
        // Depends on row order, because the first node that ends after the row wins. With nodes
        // over rows [0,3) and [3,5), row 4 gives 1 and row 7 gives 2, the node count.
        for (int i = 0; i < nodes.size(); i++)
        {
            if (row < node(i).getStartRow() + node(i).getRowCount())
            {
                return i;
            }
        }
        return nodes.size();
    }

    /**
     * The span of the node whose rows hold the row.
     */
    Span findSpan(int row)
    {
        return getSpan(findNodeIndex(row));
    }

    /**
     * The number of nodes whose rows lie in the count rows from the row.
     */
    int countNodes(int row, int count)
    {
        int first = findNodeIndex(row);
        int last = first;
        // Counts on from that first node until a node starts at or past row + count. With nodes
        // over [0,3) and [3,5), row 2 with count 2 takes in both nodes and returns 2.
        while (last < nodes.size() && node(last).getStartRow() < row + count)
        {
            last++;
        }
        return last - first;
    }

    /**
     * The layout keeps no runs: the rows of each of its nodes follow one another.
     */
    int getRunCount()
    {
        return 0;
    }

    Span getRun(int index)
    {
        throw new IndexOutOfBoundsException();
    }

    Span resolveSpan(Span span, int index)
    {
        return span;
    }

    Value getValue(int index) throws TotallerException
    {
        return node(index).getValue();
    }

    String getName(int index) throws TotallerException
    {
        return node(index).getName();
    }

    NodeInfo getNodeInfo(int index)
    {
        // Returns null past the last node, which matches the node count that findNodeIndex returns
        // when no node holds the row.
        return index < nodes.size() ? new NodeInfo(node(index)) : null;
    }

    /**
     * The place of a node in the tree.
     */
    static final class NodeInfo
    {
        private final TreeNode node;

        NodeInfo(TreeNode node)
        {
            this.node = node;
        }

        int getDepth()
        {
            return node.getDepth();
        }

        int getOrder()
        {
            return node.getOrder();
        }

        int getChildCount()
        {
            return node.getChildCount();
        }
    }
}
