/*
 * Holds one node of a group tree: its row range (startRow, rowCount), a list of next-level groups
 * made on the first addChild, and a number the tree hands out at construction. Summaries come
 * through the tree: evaluate checks the tree's cache first and only on a miss has the tree
 * summarize the node's row range, so each summary is computed once per node. The base node has no
 * name, value or runs, and these defaults return null or false. Totallers are opened through the
 * tree with the node's level and its index among its siblings.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.cache.TotallerCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a group tree: the rows (records) of one group, or of the whole report at the root, and
 * the groups of the next level inside it. Summaries are computed over the node's rows.
 */
class TreeNode
{
    private final TotallerTree tree;
    private final int groupLevel;
    private final NodeList siblings;
    private final int order;
    private NodeList children;
    private boolean merged;
    /**
     * Only the value string of each addEntry call is kept here, in call order.
     */
    private final List entries = new ArrayList();
    /**
     * First row of the node's range; addChild sets it for each new child.
     */
    protected int startRow;
    /**
     * Number of rows in the node's range, passed with startRow to the tree's summarize; it is not
     * set anywhere in this class.
     */
    protected int rowCount;

    /**
     * The root of the tree.
     */
    TreeNode(TotallerTree tree)
    {
        this(tree, 0, null);
    }

    TreeNode(TotallerTree tree, int groupLevel, NodeList siblings)
    {
        this.tree = tree;
        this.groupLevel = groupLevel;
        this.siblings = siblings;
        this.order = tree.nextOrder();
    }

    TotallerTree getRoot()
    {
        return tree;
    }

    int getGroupLevel()
    {
        return groupLevel;
    }

    /**
     * The list the node is in; null for the root.
     */
    NodeList getSiblings()
    {
        return siblings;
    }

    int getIndexInParent()
    {
        // The root has no sibling list and counts as index 0.
        return siblings == null ? 0 : siblings.indexOf(this);
    }

    /**
     * The groups of the next level inside the node; null for a node of the innermost level.
     */
    NodeList getChildren()
    {
        return children;
    }

    int getChildCount()
    {
        return children == null ? 0 : children.size();
    }

    /**
     * Adds a group of the next level, starting at the row.
     */
    SummaryNode addChild(Value value, int row)
    {
        // The list is made on the first child only, so a node that never gets one keeps null and
        // getChildCount reports 0.
        if (children == null)
        {
            children = new NodeList(this);
        }
        SummaryNode child = new SummaryNode(value, null, children);
        // Only the start row is set here; rowCount is not touched by addChild.
        child.startRow = row;
        children.add(child);
        return child;
    }

    int getPosition()
    {
        return startRow;
    }

    int getStartRow()
    {
        return startRow;
    }

    int getRowCount()
    {
        return rowCount;
    }

    int getMinimum()
    {
        return startRow;
    }

    boolean hasRuns()
    {
        return false;
    }

    boolean isMerged()
    {
        return merged;
    }

    void setMerged(boolean merged)
    {
        this.merged = merged;
    }

    boolean hasName()
    {
        return false;
    }

    String getName() throws TotallerException
    {
        return null;
    }

    Value getValue() throws TotallerException
    {
        return null;
    }

    /**
     * The value of the summary field over the node's rows.
     */
    Value evaluate(ChartItemRef summary) throws TotallerException
    {
        TotallerCache cache = tree.getCache();
        // Example: with startRow 10 and rowCount 5, the first call has the tree summarize from row
        // 10 over 5 rows and stores the result, and later calls with the same summary read it from
        // the cache.
        if (!cache.contains(this, summary))
        {
            cache.put(this, summary, tree.summarize(summary, startRow, rowCount));
        }
        return cache.get(this, summary);
    }

    /**
     * The counter the node is written with: its group level.
     */
    int getDepth()
    {
        return groupLevel;
    }

    /**
     * The place of the node among all nodes of the tree, in the order they were made.
     */
    int getOrder()
    {
        return order;
    }

    GroupTotallerBase getState()
    {
        return tree;
    }

    /**
     * Notes an entry written for the node, as writeState encapsulates its groups.
     */
    void addEntry(String value, boolean isTop, boolean wasUnique)
    {
        entries.add(value);
    }

    Totaller openTotaller(ChartDataSource source) throws TotallerException
    {
        // The tree picks the totaller by the node's level and its index among its siblings, which
        // is 0 for the root.
        return tree.openTotaller(groupLevel, getIndexInParent(), source);
    }

    /**
     * A group tree has no totallers of its own below its nodes.
     */
    Totaller locate(int index, boolean allowWrapAround)
    {
        return null;
    }
}
