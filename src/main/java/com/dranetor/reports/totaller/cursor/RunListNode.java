/*
 * A summary node whose rows are kept as a list of (start, length) runs, so it can cover rows that
 * are not contiguous. appendNode folds another node in: it asks the root to merge the two, adds
 * the other node's row count, copies its runs or its single range through addRange, and takes over
 * its children. addRange places each range by its start and joins it to any run it touches end to
 * end.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.collections.RunArray;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.totaller.TotallerException;

class RunListNode extends SummaryNode {
    private RunArray runs;

    RunListNode(Value se, Value ct, NodeList lst) {
        super(se, ct, lst);
        // Starts with no runs, so getRunCount is 0 until a range is added.
        this.runs = new RunArray();
    }

    @Override
    boolean hasRuns() {
        return true;
    }

    int getRunCount() {
        return this.runs.size();
    }

    int getRunStart(int run) {
        return this.runs.getStart(run);
    }

    int getRunLength(int run) {
        return this.runs.getLength(run);
    }

    void insertRun(int index, int start, int length) {
        this.runs.put(index, start, length);
    }

    void setRun(int index, int start, int length) {
        this.runs.add(index, start, length);
    }

    void removeRun(int index) {
        this.runs.remove(index);
    }

    /**
     * The appended node must be non-null, not this node and not yet merged; these are asserted
     * before anything changes.
     */
    void appendNode(SummaryNode node) throws TotallerException {
        Assertions.check(node != null);
        Assertions.check(node != this);
        Assertions.check(!node.isMerged());
        getRoot().merge(this, node);
        this.rowCount += node.getRowCount();
        // Runs are copied one by one so each can join a run already held here; a node without runs
        // adds its start row and row count as one range.
        if (node.hasRuns()) {
            Assertions.check(node instanceof RunListNode);
            RunListNode other = (RunListNode) node;
            int count = other.getRunCount();
            for (int i = 0; i < count; i++) {
                addRange(other.getRunStart(i), other.getRunLength(i));
            }
        } else {
            addRange(node.getStartRow(), node.getRowCount());
        }
        // Children move across only when this node has a child list, and then the other node is
        // asserted to have one too.
        if (getChildren() != null) {
            Assertions.check(node.getChildren() != null);
            getChildren().addAll(node.getChildren());
        }
    }

    void addRange(int start, int length) {
        // Binary search for the slot of the first run that starts after start
        int low = 0;
        int high = getRunCount();
        // The search starts at the last run rather than the midpoint and ends with mid equal to
        // the number of runs starting at or before start: for runs starting 0, 10 and 20 and start
        // 15, mid ends at 2.
        int mid = high == 0 ? 0 : high - 1;
        while (low < high) {
            int runStart = getRunStart(mid);
            getRunLength(mid);
            if (runStart > start) {
                high = mid;
            } else {
                low = mid + 1;
            }
            mid = (low + high) / 2;
        }
        if (true) {
            int count = getRunCount();
            // Extend the preceding run when the new range follows it directly
            if (mid <= count && mid != 0) {
                int prevStart = getRunStart(mid - 1);
                int prevLength = getRunLength(mid - 1);
                // Example: runs (0,5) and (8,4), adding (5,3) gives mid 1; run 0 grows to (0,8),
                // which now reaches 8, so it becomes (0,12) and run 1 is removed.
                if (start == prevStart + prevLength) {
                    insertRun(mid - 1, prevStart, prevLength + length);
                    int mergedLength = prevLength + length;
                    if (mid < count) {
                        int nextStart = getRunStart(mid);
                        int nextLength = getRunLength(mid);
                        if (nextStart == prevStart + mergedLength) {
                            insertRun(mid - 1, prevStart, mergedLength + nextLength);
                            removeRun(mid);
                        }
                    }
                    return;
                }
            }
            // Prepend to the following run when the new range ends where it starts
            if (mid < count) {
                int nextStart = getRunStart(mid);
                int nextLength = getRunLength(mid);
                // Example: one run (10,4) and adding (6,4) gives mid 0, and the run becomes (6,8).
                if (nextStart == start + length) {
                    insertRun(mid, start, length + nextLength);
                    return;
                }
            }
            // No touching run: the range is added as a new run at slot mid; with no runs at all
            // mid is 0.
            setRun(mid, start, length);
        } else {
            setRun(mid, start, length);
        }
    }
}
