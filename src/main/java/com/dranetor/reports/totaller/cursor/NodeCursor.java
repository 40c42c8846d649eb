/*
 * Walks a totals tree one node at a time: each cursor pairs a TreeNode with a ReportSettings that
 * records its level and its group index at each level. Moves return a new cursor or null and never
 * change this one. Child, sibling and parent moves read the node's child list, its sibling list or
 * the owner of that list, and derive the new settings through child, nextSibling, previousSibling
 * or parent. When no sibling is left, skip and rewind turn to the tree's getCursor with a row
 * index counted from the offset set by setIndex. Row counts, runs, names, values and formulas are
 * read from the node, and describePath turns the chain of parents into a slash-separated label.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;
import com.dranetor.reports.totaller.TotallerSource;
import com.dranetor.reports.totaller.groups.GroupList;

class NodeCursor implements TotallerCursor, CursorInfo {
    private final TotallerTree tree;
    private final TreeNode node;
    /**
     * Sibling moves read the group index at this settings' level, so it must describe the same
     * level as the node, as the constructor asserts.
     */
    private final ReportSettings ordinals;
    /**
     * Subtracted from the node's position by computeIndex(true); it stays zero until setIndex is
     * called.
     */
    private int baseOffset = 0;
    private static final String childIndexLabel = "ChildIndex";

    NodeCursor(TotallerTree treeRef, TreeNode nodeRef, ReportSettings _ordinals) {
        this.tree = treeRef;
        this.node = nodeRef;
        this.ordinals = _ordinals;
        Assertions.check(this.node.getGroupLevel() == this.ordinals.getLevel());
    }

    public void setIndex(int value) {
        this.baseOffset = value;
    }

    public boolean isNested() {
        return this.node.getChildCount() != 0;
    }

    /**
     * Returns the number of children, not a depth; withOffset uses it as the exclusive upper bound
     * for child positions.
     */
    public int getLevel() {
        return this.node.getChildCount();
    }

    public TotallerCursor withOffset(int position) {
        // Only the upper bound is checked here; position is both the index into the child list and
        // the ordinal passed to child().
        if (position >= getLevel()) {
            throw new IndexOutOfBoundsException();
        }
        NodeList parent = this.node.getChildren();
        ReportSettings nextOrdinals = this.ordinals.child(position);
        SummaryNode nextNode = parent.get(position);
        Assertions.check(null != nextNode);
        return new NodeCursor(this.tree, nextNode, nextOrdinals);
    }

    /**
     * Accepts an absolute row within this node's rows, from getPosition() to
     * getPosition()+getCount()-1; with position 10 and 4 rows, rows 10 to 13 pass.
     */
    public TotallerCursor withSpacing(int child) {
        NodeCursor result = null;
        int base = this.node.getPosition();
        if (child < base || child > base + getCount() - 1) {
            throw new IndexOutOfBoundsException();
        }
        NodeList parent = this.node.getChildren();
        // A node with no child list yields null instead of a cursor.
        if (null != parent) {
            TreeNode at = parent.find(this.ordinals.getLevel(), child, null);
            Assertions.check(null != at);
            // The child's ordinal comes from its place in the list, not from the row, so the new
            // settings match what withOffset builds for that position.
            int ordinal = parent.indexOf(at);
            ReportSettings subContext = this.ordinals.child(ordinal);
            result = new NodeCursor(this.tree, at, subContext);
        }
        return result;
    }

    /**
     * True only below level 0 and when a later sibling exists: group index 1 among 3 siblings
     * gives 2 < 3, so true; hasMoreSiblings returns this value.
     */
    public boolean isEmpty() {
        int ordinal = this.ordinals.getLevel();
        return ordinal > 0 && this.ordinals.getGroupIndex(ordinal) + 1 < this.node.getSiblings().size();
    }

    public TotallerCursor next() {
        NodeCursor result = null;
        NodeList parent = this.node.getSiblings();
        if (parent != null) {
            int ordinal = this.ordinals.getLevel();
            // The group index at the current level serves as this node's position in its sibling
            // list.
            int index = this.ordinals.getGroupIndex(ordinal);
            // Null is returned past the last sibling, and also when there is no sibling list.
            if (index + 1 < parent.size()) {
                SummaryNode next = parent.get(index + 1);
                ReportSettings nextOrdinals = this.ordinals.nextSibling();
                result = new NodeCursor(this.tree, next, nextOrdinals);
            }
        }
        return result;
    }

    public TotallerCursor previous() {
        NodeCursor result = null;
        int ordinal = this.ordinals.getLevel();
        int index = this.ordinals.getGroupIndex(ordinal);
        // At group index 0 there is no earlier sibling and null is returned; otherwise a sibling
        // list must exist, as asserted below.
        if (index > 0) {
            ReportSettings previousOrdinals = this.ordinals.previousSibling();
            NodeList parent = this.node.getSiblings();
            Assertions.check(parent != null);
            SummaryNode previous = parent.get(index - 1);
            Assertions.check(previous != null);
            result = new NodeCursor(this.tree, previous, previousOrdinals);
        }
        return result;
    }

    public TotallerCursor skip() {
        TotallerCursor result = null;
        NodeList parent = this.node.getSiblings();
        // Without a sibling list nothing is returned.
        if (null != parent) {
            int parentAxis = this.ordinals.getLevel();
            int index = this.ordinals.getGroupIndex(parentAxis);
            if (index + 1 < parent.size()) {
                result = next();
            } else {
                // With no later sibling, ask the tree for the cursor at this level for the row
                // just after this node's rows: relative index 20 with 5 rows asks for row 25.
                int pos = computeIndex(true);
                int step = pos + getCount();
                result = this.tree.getCursor(parentAxis, step);
            }
        }
        return result;
    }

    public TotallerCursor rewind() {
        TotallerCursor result = null;
        // Returns null when the relative index is 0 or less, so rewinding stops at the offset set
        // by setIndex.
        if (computeIndex(true) > 0) {
            int parentAxis = this.ordinals.getLevel();
            if (this.ordinals.getGroupIndex(parentAxis) > 0) {
                result = previous();
            } else {
                // First among its siblings: ask the tree for the cursor at this level for the
                // relative row just before this one.
                result = this.tree.getCursor(parentAxis, computeIndex(true) - 1);
            }
        }
        return result;
    }

    public TotallerCursor last() {
        TotallerCursor result = null;
        // Moves to the parent, the owner of the sibling list, paired with the parent settings;
        // level 0 has no parent and yields null.
        if (this.ordinals.getLevel() > 0) {
            ReportSettings priorOrdinals = this.ordinals.parent();
            TreeNode sub = this.node.getSiblings().getOwner();
            result = new NodeCursor(this.tree, sub, priorOrdinals);
        }
        return result;
    }

    public int getCount() {
        return this.node.getRowCount();
    }

    public int getSize() {
        // Returns the node's first row; getCount gives how many rows it covers.
        return this.node.getStartRow();
    }

    /**
     * Relative mode subtracts the offset from setIndex: position 30 with offset 25 gives 5, while
     * absolute mode returns 30.
     */
    public int computeIndex(boolean relative) {
        int absIndex = this.node.getPosition();
        return relative ? absIndex - this.baseOffset : absIndex;
    }

    public int getRunCount() {
        // A node without runs counts as one run; a RunListNode reports its stored runs, which is 0
        // before any range is added.
        if (!this.node.hasRuns()) {
            return 1;
        }
        Assertions.check(this.node instanceof RunListNode);
        return ((RunListNode) this.node).getRunCount();
    }

    /**
     * Both run accessors need a RunListNode; the node is asserted to be one before the cast.
     */
    public int getRunStart(int index) {
        Assertions.check(this.node instanceof RunListNode);
        RunListNode list = (RunListNode) this.node;
        return list.getRunStart(index);
    }

    public int getRunLength(int index) {
        Assertions.check(this.node instanceof RunListNode);
        RunListNode list = (RunListNode) this.node;
        return list.getRunLength(index);
    }

    public int getIndex() {
        // Returns the node's group level; describePath stops climbing when it falls below 1.
        return this.node.getGroupLevel();
    }

    public int getSpan() {
        // Runs minus one: 0 for a node without runs, 2 for a node with three runs.
        return getRunCount() - 1;
    }

    public ReportSettings getContext() {
        return this.ordinals;
    }

    public boolean hasMore() {
        return this.node.isMerged();
    }

    public boolean isMultiRun() {
        return this.node.hasRuns();
    }

    public boolean isNamed() {
        return this.node.hasName();
    }

    public String getName() throws TotallerException {
        return this.node.getName();
    }

    public Value getValue() throws TotallerException {
        return this.node.getValue();
    }

    public Value evaluate(ChartItemRef item) throws TotallerException {
        return this.node.evaluate(item);
    }

    public int getIndexInParent() {
        return this.node.getIndexInParent();
    }

    public boolean hasMoreSiblings() {
        // Same test as isEmpty: true when a later sibling exists at this level.
        return isEmpty();
    }

    public int getDepth() {
        return this.node.getDepth();
    }

    public int getOrder() {
        return this.node.getOrder();
    }

    public int getSize3() {
        Assertions.check(!this.node.getState().isActive());
        return 0;
    }

    public int getStart() {
        Assertions.check(!this.node.getState().isActive());
        return 0;
    }

    public void addEntry(String value, boolean isTop, boolean wasUnique) {
        this.node.addEntry(value, isTop, wasUnique);
    }

    public DataField2 getFormula() {
        // Level 0 has no summary and yields null; any other node must be a SummaryNode, or the
        // cast throws ClassCastException.
        if (0 == this.node.getGroupLevel()) {
            return null;
        }
        SummaryNode sum = (SummaryNode) this.node;
        return sum.getSummary().getFormula();
    }

    public DataField2 getDefaultFormula() {
        // Same rule as getFormula, reading the default formula instead.
        if (0 == this.node.getGroupLevel()) {
            return null;
        }
        SummaryNode sum = (SummaryNode) this.node;
        return sum.getSummary().getDefaultFormula();
    }

    public Totaller openTotaller(ChartDataSource source) throws TotallerException {
        return this.node.openTotaller(source);
    }

    int getMinimum() {
        return this.node.getMinimum();
    }

    Totaller locate(int index, boolean allowWrapAround) {
        return this.node.locate(index, allowWrapAround);
    }

    private static String describeStep(TotallerSource group, TotallerCursor cursor) throws TotallerException {
        StringBuffer result = new StringBuffer("");
        result.append('/');
        ReportSettings context = cursor.getContext();
        // The cursor's group level, used both to pick a row group and as the level whose group
        // index is printed.
        int index = cursor.getIndex();
        GroupList source = group.getRowSource();
        // With 2 row groups, indexes 1 and 2 use field names and index 3 falls through to the
        // ChildIndex form.
        if (index <= source.size() - 1) {
            // Levels inside the row-group list print the group's field name and the node name, as
            // Field[name]; a null node name aborts with TotallerException.
            result.append(source.get(index).getGroup().getField().getName());
            result.append('[');
            String name = cursor.getName();
            if (null == name) {
                throw new TotallerException(TotallerResources.getFactory(), "TotallerNodeNameEmpty");
            }
            result.append(name);
            result.append(']');
        } else {
            // Levels past the last row group print ChildIndex with the cursor's group index at
            // that level, as ChildIndex[2].
            result.append("ChildIndex");
            result.append('[');
            result.append(context.getGroupIndex(index));
            result.append(']');
        }
        return result.toString();
    }

    static String describePath(TotallerCursor node, TotallerSource group) throws TotallerException {
        StringBuffer buffer = new StringBuffer("");
        TotallerCursor cursor = node;
        // Climbs through last() until level 0 or a null parent, inserting each step at the front
        // so the label reads from the top level down, as /A[x]/B[y].
        while (cursor != null) {
            if (cursor.getIndex() < 1) {
                break;
            }
            buffer.insert(0, describeStep(group, cursor));
            cursor = cursor.last();
        }
        return buffer.toString();
    }

    public String getLabel() throws TotallerException {
        // Labels this cursor against its own tree, which serves as the row-group source.
        return describePath(this, this.tree);
    }
}
