/*
 * Keeps one list of tree nodes per group level so that the node of a level that holds a row is
 * found by binary search instead of a tree walk. The constructor makes one list per group area of
 * the context. The tree builder empties the lists with clear and refills them with add, and find
 * and getNodes read them. find works only while each level's nodes are added in rising row order
 * with ranges that do not overlap.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.totaller.context.TotallerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a group tree by level, each level's in the order of their rows, so that the node of
 * a level that holds a row is found without walking the tree.
 */
class GroupTreeIndex
{
    /**
     * The inner lists, one list of TreeNode per level, are emptied by clear but never replaced.
     */
    private final List levels = new ArrayList();

    GroupTreeIndex(TotallerContext context)
    {
        for (int level = 0; level < context.getGroupAreaCount(); level++)
        {
            levels.add(new ArrayList());
        }
    }

    void clear()
    {
        for (int level = 0; level < levels.size(); level++)
        {
            ((List) levels.get(level)).clear();
        }
    }

    void add(TreeNode node)
    {
        ((List) levels.get(node.getGroupLevel())).add(node);
    }

    /**
     * The nodes of the level in the order of their rows.
     */
    List getNodes(int level)
    {
        return (List) levels.get(level);
    }

    /**
     * The node of the level whose rows hold the row; null where there is none.
     */
    TreeNode find(int level, int row)
    {
        // A level out of range gives null here, while add and getNodes fail in List.get.
        if (level < 0 || level >= levels.size())
        {
            return null;
        }
        List nodes = (List) levels.get(level);
        int low = 0;
        int high = nodes.size() - 1;
        while (low <= high)
        {
            // The unsigned shift keeps the midpoint correct even when low + high overflows an int.
            int mid = (low + high) >>> 1;
            TreeNode node = (TreeNode) nodes.get(mid);
            if (row < node.getStartRow())
            {
                high = mid - 1;
            }
            else if (row >= node.getStartRow() + node.getRowCount())
            {
                low = mid + 1;
            }
            else
            {
                return node;
            }
        }
        return null;
    }
}
