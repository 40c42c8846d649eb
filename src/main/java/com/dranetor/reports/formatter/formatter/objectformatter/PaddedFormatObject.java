/*
 * Wraps one formatted content object, or just a reserved size, in a padded cell that sits inside a
 * container whose definition is a FieldObject, and draws and archives that cell. The constructors
 * read padding from the group node's property record for the container's definition, and the outer
 * size is kept as content size plus padding. The edge setters (setTop, setLeft, setRight,
 * setBottom) move one edge and resize the child to the inner area. The nested field, set when the
 * group node is root, picks row-label border settings over column-label ones. The isAt* position
 * tests feed fillBackground, getTopBorder/getBottomBorder and encapsulate, which writes record 56,
 * then the content, then record 57.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.CrossTabBorders;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.BorderLine;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.TextObject;
import com.dranetor.reports.totaller.GroupNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.List;

/**
 * Holds zero or one child; getFirstChild asserts that the count never exceeds one, and the
 * size-only constructor leaves it empty.
 */
public class PaddedFormatObject extends CompositeFormatObject implements FormattableObject {
    /**
     * Padding per side, in the same twip units as the width and height; the constructors,
     * replaceContent and the padding setters keep outer size equal to content size plus both
     * paddings on that axis.
     */
    int leftPadding;
    int topPadding;
    int rightPadding;
    int bottomPadding;
    /**
     * Position of the cell in the container's space, compared by the isAt* tests against the
     * container origin and the first or last row and column positions; getBounds returns it.
     */
    private TwipPoint location;
    private Color background;
    /**
     * Bits indexed by EdgeKind values 0 to 4; bit 0 is both the INVALID kind and the bit set by
     * the flagInside constructor argument.
     */
    BitSet flags;
    private static int flagCount = 5;
    /**
     * Anchor and extent are only stored here; encapsulate writes them to the archive and
     * encapsulateContent moves the context to the anchor before the child is written.
     */
    int anchorX;
    int anchorY;
    int extentX;
    int extentY;
    /**
     * True when the group node is the root; nested cells use ROW_LABELS_* border positions, the
     * others COLUMN_LABELS_* or CELLS_* ones.
     */
    boolean nested;
    GroupNode groupNode;
    ContainerFormatObject container;
    /**
     * Bits of the attribute byte written by encapsulate: exactly one of nestedMask or
     * notNestedMask is set, then emptyMask and borderMask are optional.
     */
    private static byte nestedMask = 1;
    private static byte notNestedMask = 2;
    private static byte emptyMask = 4;
    private static byte borderMask = 8;
    private static final int VERSION = 1;
    /**
     * Last offset handed out by getChildOffset, reused while it still matches the left and top
     * padding.
     */
    private TwipPoint cachedOffset = null;

    /**
     * Typed index into the flags bit set; the five shared constants cover indices 0 to 4, so
     * fromValue gives the same instance for any of those.
     */
    public static final class EdgeKind {
        static final int INDEX_INVALID = 0;
        static final int INDEX_SUM_LABEL_TOP_EDGE = 1;
        static final int INDEX_SUM_LABEL_LEFT_EDGE = 2;
        static final int INDEX_OLAP_LABEL_TOP_EDGE = 3;
        static final int INDEX_OLAP_LABEL_LEFT_EDGE = 4;
        static final EdgeKind INVALID = new EdgeKind(0);
        static final EdgeKind SUM_LABEL_TOP_EDGE = new EdgeKind(1);
        static final EdgeKind SUM_LABEL_LEFT_EDGE = new EdgeKind(2);
        static final EdgeKind OLAP_LABEL_TOP_EDGE = new EdgeKind(3);
        static final EdgeKind OLAP_LABEL_LEFT_EDGE = new EdgeKind(4);
        private final int value;

        private EdgeKind(int index) {
            this.value = index;
        }

        /**
         * For an out-of-range index the check fails and, if execution continues, a fresh instance
         * outside the shared set is returned.
         */
        public static EdgeKind fromValue(int index) {
            switch (index) {
                case 0:
                    return INVALID;
                case 1:
                    return SUM_LABEL_TOP_EDGE;
                case 2:
                    return SUM_LABEL_LEFT_EDGE;
                case 3:
                    return OLAP_LABEL_TOP_EDGE;
                case 4:
                    return OLAP_LABEL_LEFT_EDGE;
                default:
                    Assertions.check(false);
                    return new EdgeKind(index);
            }
        }

        /**
         * Accepts 0 to 4 inclusive, so -1 and 5 both give false.
         */
        public static boolean isValid(int index) {
            return 0 <= index && index <= 4;
        }

        public int value() {
            return this.value;
        }

        public String toString() {
            switch (this.value) {
                case 0:
                    return "invalid";
                case 1:
                    return "sumLabelTopEdge";
                case 2:
                    return "sumLabelLeftEdge";
                case 3:
                    return "olapLabelTopEdge";
                case 4:
                    return "olapLabelLeftEdge";
                default:
                    return "?";
            }
        }
    }

    /**
     * The child is added at ORIGIN and its drawn offset comes from getChildOffset. Example:
     * content 1000 by 200 and a record with left 40, right 60, top 20, bottom 30 gives left and
     * right padding 100, top and bottom 50, and size 1200 by 300.
     */
    PaddedFormatObject(ContainerFormatObject parentSection, FormatBase content, GroupNode layoutContext) {
        super(null, null, 1);
        this.leftPadding = 0;
        this.topPadding = 0;
        this.rightPadding = 0;
        this.bottomPadding = 0;
        this.location = TwipPoint.ORIGIN;
        this.flags = new BitSet(flagCount);
        this.nested = false;
        Assertions.check(content != null);
        // The child must be added before the size is set, because getFirstChild and later resizing
        // depend on it.
        addChild(content, TwipPoint.ORIGIN);
        this.container = parentSection;
        this.groupNode = layoutContext;
        if (this.groupNode.isRoot()) {
            this.nested = true;
        }
        // Needs groupNode and container assigned first; computePadding asserts both are non-null.
        computePadding();
        setSize(new TwipSize(content.getWidth() + this.leftPadding + this.rightPadding, content.getHeight() + this.topPadding + this.bottomPadding));
    }

    /**
     * When flagInside is true, bit 0 (the INVALID flag) is set and computePadding is skipped, so
     * all paddings stay zero and the size equals the content size.
     */
    PaddedFormatObject(ContainerFormatObject parentSection, EmbeddedFieldTextFormatter content, GroupNode layoutContext, boolean flagInside) {
        super(null, null, 1);
        this.leftPadding = 0;
        this.topPadding = 0;
        this.rightPadding = 0;
        this.bottomPadding = 0;
        this.location = TwipPoint.ORIGIN;
        this.flags = new BitSet(flagCount);
        this.nested = false;
        Assertions.check(content != null);
        addChild(content, TwipPoint.ORIGIN);
        this.container = parentSection;
        this.groupNode = layoutContext;
        if (this.groupNode.isRoot()) {
            this.nested = true;
        }
        if (flagInside) {
            this.flags.set(0);
        }
        if (!this.flags.get(0)) {
            computePadding();
        }
        setSize(new TwipSize(content.getWidth() + this.leftPadding + this.rightPadding, content.getHeight() + this.topPadding + this.bottomPadding));
    }

    /**
     * Adds no child, so getFirstChild returns null and the cell is treated as empty by background,
     * border and archive logic; padding is computed even when flagInside is set.
     */
    PaddedFormatObject(ContainerFormatObject parentSection, TwipSize content, GroupNode layoutContext, boolean flagInside) {
        super(null, null, 1);
        this.leftPadding = 0;
        this.topPadding = 0;
        this.rightPadding = 0;
        this.bottomPadding = 0;
        this.location = TwipPoint.ORIGIN;
        this.flags = new BitSet(flagCount);
        this.nested = false;
        this.container = parentSection;
        this.groupNode = layoutContext;
        if (this.groupNode.isRoot()) {
            this.nested = true;
        }
        if (flagInside) {
            this.flags.set(0);
        }
        computePadding();
        setSize(new TwipSize(content.getWidth() + this.leftPadding + this.rightPadding, content.getHeight() + this.topPadding + this.bottomPadding));
    }

    /**
     * The container's definition must be a FieldObject for the cast to succeed. Each side of a
     * pair gets the sum of that pair from the record, so top 20 and bottom 30 give 50 on both top
     * and bottom.
     */
    void computePadding() {
        Assertions.check(this.groupNode != null);
        Assertions.check(this.container != null);
        ReportElement record = this.groupNode.getProperty((FieldObject) this.container.getDefinition());
        Assertions.check(record != null);
        this.topPadding = this.bottomPadding = record.getTopPadding() + record.getBottomPadding();
        this.leftPadding = this.rightPadding = record.getLeftPadding() + record.getRightPadding();
    }

    /**
     * A null background means fillBackground paints nothing.
     */
    void setBackground(Color color) {
        this.background = color;
    }

    public Color getBackground() {
        return this.background;
    }

    /**
     * Each padding setter changes the outer size by the difference between new and old padding,
     * keeping the content size fixed. Example: width 1200 with left padding 100, set to 150, gives
     * width 1250. The child is not resized here.
     */
    void setLeftPadding(int leftPadding) {
        setWidth((getWidth() + leftPadding) - this.leftPadding);
        this.leftPadding = leftPadding;
    }

    void setRightPadding(int rightPadding) {
        setWidth((getWidth() + rightPadding) - this.rightPadding);
        this.rightPadding = rightPadding;
    }

    /**
     * Same rule on the height: height 300 with top padding 50, set to 20, gives height 270.
     */
    void setTopPadding(int topPadding) {
        setHeight((getHeight() + topPadding) - this.topPadding);
        this.topPadding = topPadding;
    }

    void setBottomPadding(int bottomPadding) {
        setHeight((getHeight() + bottomPadding) - this.bottomPadding);
        this.bottomPadding = bottomPadding;
    }

    int getLeftPadding() {
        return this.leftPadding;
    }

    int getRightPadding() {
        return this.rightPadding;
    }

    int getTopPadding() {
        return this.topPadding;
    }

    int getBottomPadding() {
        return this.bottomPadding;
    }

    /**
     * The anchor and extent setters only store values; nothing here checks them against the size
     * or location.
     */
    void setAnchor(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    void setExtent(int width, int height) {
        this.extentX = width;
        this.extentY = height;
    }

    void setAnchorX(int x) {
        this.anchorX = x;
    }

    void setExtentX(int width) {
        this.extentX = width;
    }

    void setAnchorY(int y) {
        this.anchorY = y;
    }

    void setExtentY(int height) {
        this.extentY = height;
    }

    public int getAnchorY() {
        return this.anchorY;
    }

    public int getExtentY() {
        return this.extentY;
    }

    public int getAnchorX() {
        return this.anchorX;
    }

    public int getExtentX() {
        return this.extentX;
    }

    /**
     * The report object of the content this object pads; an empty cell has none.
     */
    public Object getReportObject() {
        FormatBase content = getFirstChild();
        return content == null ? null : content.getReportObject();
    }

    public void prepare(EncapsulationContext context) throws ArchiveException {
        prepareFormatting(context);
    }

    /**
     * Returns the child only when its definition is a FieldObject2; otherwise null, which the
     * border, background and archive code read as having no hosted field.
     */
    FormatBase getHostedObject() {
        FormatBase h = getFirstChild();
        if (h != null && !(h.getDefinition() instanceof FieldObject2)) {
            h = null;
        }
        return h;
    }

    /**
     * Returns null for an empty cell; with one child it is the child at index 0.
     */
    FormatBase getFirstChild() {
        if (getChildCount() == 0) {
            return null;
        }
        Assertions.check(getChildCount() == 1);
        return (FormatBase) getChild(0);
    }

    /**
     * Casts to EmbeddedFieldTextFormatter whenever the child's definition is a TextObject, so a
     * TextObject child of any other formatter type would throw ClassCastException.
     */
    EmbeddedFieldTextFormatter getFirstChildGroup() {
        FormatBase child = getFirstChild();
        if (child != null) {
            if (child.getDefinition() instanceof TextObject) {
                return (EmbeddedFieldTextFormatter) child;
            }
            return null;
        }
        return null;
    }

    /**
     * Drops the current child if there is one, adds the new one at ORIGIN, and recomputes the
     * outer size from the new content and the current padding.
     */
    void replaceContent(FormatObject content) {
        Assertions.check(content != null);
        if (getFirstChild() != null) {
            removeChild(0);
        }
        addChild(content, TwipPoint.ORIGIN);
        setSize(new TwipSize(content.getWidth() + this.leftPadding + this.rightPadding, content.getHeight() + this.topPadding + this.bottomPadding));
    }

    GroupNode getLayoutContext() {
        return this.groupNode;
    }

    /**
     * Outer size minus the paddings, the same area resizeContent and the edge setters give the
     * child.
     */
    TwipSize getInnerSize() {
        return new TwipSize(getWidth() - (this.leftPadding + this.rightPadding), getHeight() - (this.topPadding + this.bottomPadding));
    }

    void setLocation(TwipPoint location) {
        Assertions.check(location != null);
        this.location = location;
    }

    public TwipPoint getBounds() {
        return this.location;
    }

    /**
     * Moves the top edge while the bottom stays fixed. Example: y 500 and height 300, setTop(400)
     * gives i = 100, height 400, y 400, bottom still 800. The child then gets the new height minus
     * top and bottom padding.
     */
    void setTop(int top) {
        if (this.location.y == top) {
            return;
        }
        int i = this.location.y - top;
        setHeight(getHeight() + i);
        this.location = new TwipPoint(this.location.x, top);
        FormatBase h = getFirstChild();
        if (h != null) {
            h.setHeight((getHeight() - this.topPadding) - this.bottomPadding);
        }
    }

    /**
     * Moves the left edge while the right stays fixed. Example: x 300 and width 1200, setLeft(200)
     * gives width 1300 and x 200.
     */
    void setLeft(int left) {
        if (this.location.x == left) {
            return;
        }
        int i = this.location.x - left;
        setWidth(getWidth() + i);
        this.location = new TwipPoint(left, this.location.y);
        FormatBase h = getFirstChild();
        if (h != null) {
            h.setWidth((getWidth() - this.leftPadding) - this.rightPadding);
        }
    }

    /**
     * Keeps the left edge and changes only the width. Example: x 0 and width 1200, setRight(1000)
     * gives i = -200 and width 1000.
     */
    void setRight(int right) {
        if (this.location.x + getWidth() == right) {
            return;
        }
        int i = right - (this.location.x + getWidth());
        setWidth(getWidth() + i);
        FormatBase h = getFirstChild();
        if (h != null) {
            h.setWidth((getWidth() - this.leftPadding) - this.rightPadding);
        }
    }

    /**
     * Keeps the top edge and changes only the height by the distance between the requested and
     * current bottom.
     */
    void setBottom(int bottom) {
        if (this.location.y + getHeight() == bottom) {
            return;
        }
        int i = bottom - (this.location.y + getHeight());
        setHeight(getHeight() + i);
        FormatBase h = getFirstChild();
        if (h != null) {
            h.setHeight((getHeight() - this.topPadding) - this.bottomPadding);
        }
    }

    /**
     * INVALID shares bit 0 with the flagInside constructor argument, so such cells test true here.
     */
    boolean isInvalidFlagSet() {
        return isFlagSet(EdgeKind.INVALID);
    }

    boolean isFlagSet(EdgeKind kind) {
        return this.flags.get(kind.value());
    }

    void setFlag(EdgeKind kind, boolean bool) {
        if (bool) {
            this.flags.set(kind.value());
        } else {
            this.flags.clear(kind.value());
        }
    }

    /**
     * True when the cell starts right after the row-label left border, measured from the container
     * origin.
     */
    boolean isAtLeftBorder() {
        boolean z;
        Assertions.check(this.container != null);
        Object obj = this.container.getDefinition();
        Assertions.check(obj instanceof FieldObject);
        FieldObject field = (FieldObject) obj;
        int borderWidth = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_LEFT_BORDER);
        if (borderWidth + this.container.getOrigin().x == this.location.x) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Compares against the x of column 0 in the container.
     */
    boolean isAtFirstColumn() {
        boolean z;
        Assertions.check(this.container != null);
        ColumnObject column = this.container.getColumn(0);
        Assertions.check(column != null);
        TwipPoint cell = column.getPosition();
        if (this.location.x == cell.x) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * True when the bottom edge plus the column-label bottom border width lands on column 0's top.
     * Example: y 100, height 300, border 20, column y 420 gives true.
     */
    boolean isAtColumnBottom() {
        boolean z;
        Assertions.check(this.container != null);
        Object obj = this.container.getDefinition();
        Assertions.check(obj instanceof FieldObject);
        FieldObject field = (FieldObject) obj;
        int borderWidth = field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        ColumnObject column = this.container.getColumn(0);
        Assertions.check(column != null);
        TwipPoint cell = column.getPosition();
        if ((this.location.y + getHeight()) + borderWidth == cell.y) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * The container must have at least one row; the last row's bottom is its y plus its height.
     */
    boolean isAtLastRowBottom() {
        boolean z;
        Assertions.check(this.container != null);
        int nRows = this.container.getRowCount();
        Assertions.check(nRows > 0);
        RecordFormatter row = this.container.getRow(nRows - 1);
        Assertions.check(row != null);
        TwipPoint loc = row.getPosition();
        if (this.location.y + getHeight() == loc.y + row.getSize().cy) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * True when the right edge plus the row-label right border width reaches row 0's x.
     */
    boolean isAtRowRight() {
        boolean z;
        Assertions.check(this.container != null);
        Object obj = this.container.getDefinition();
        Assertions.check(obj instanceof FieldObject);
        FieldObject field = (FieldObject) obj;
        int borderWidth = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);
        RecordFormatter ro = this.container.getRow(0);
        Assertions.check(ro != null);
        TwipPoint loc = ro.getPosition();
        if (this.location.x + getWidth() == loc.x - borderWidth) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * The container must have at least one column; the last column's right edge is its x plus its
     * width.
     */
    boolean isAtLastColumnRight() {
        boolean z;
        Assertions.check(this.container != null);
        int nCols = this.container.getColumnCount();
        Assertions.check(nCols > 0);
        ColumnObject column = this.container.getColumn(nCols - 1);
        Assertions.check(column != null);
        TwipPoint cell = column.getPosition();
        if (this.location.x + getWidth() == cell.x + column.getSize().cx) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    boolean isAtFirstRowTop() {
        boolean z;
        Assertions.check(this.container != null);
        RecordFormatter ro = this.container.getRow(0);
        Assertions.check(ro != null);
        if (this.location.y == ro.getPosition().y) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * True when the top equals the container origin y plus the column-label top border width.
     */
    boolean isAtTopBorder() {
        boolean z;
        Object obj = this.container.getDefinition();
        Assertions.check(obj instanceof FieldObject);
        FieldObject field = (FieldObject) obj;
        int borderWidth = field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_TOP_BORDER);
        if (this.location.y == borderWidth + this.container.getOrigin().y) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    boolean isNestedFlag() {
        return this.nested;
    }

    boolean isNotNested() {
        return !this.nested;
    }

    /**
     * Every border and background decision reads its settings from this definition, so the
     * container's definition must be a FieldObject.
     */
    private FieldObject getFieldObject() {
        Assertions.check(this.container != null);
        Object obj = this.container.getDefinition();
        Assertions.check(obj instanceof FieldObject);
        return (FieldObject) obj;
    }

    /**
     * Background first so the content paints over it, borders last so they sit on top of both.
     */
    public void render(Graphics2D g, RenderContext context) throws FormatterException {
        fillBackground(g, context);
        super.render(g, context);
        drawBorders(g, context);
    }

    /**
     * With merged row labels on a nested cell, or merged column labels on a non-nested one, only
     * empty or INVALID-flagged cells are filled. Every other cell is filled whenever a background
     * colour exists.
     */
    private void fillBackground(Graphics2D graphics2D, RenderContext renderContext) {
        FieldObject field = getFieldObject();
        TwipPoint fillRect = TwipPoint.ORIGIN;
        boolean isPrint = false;
        if (field.isRowLabelsMerged() && isNestedFlag() || field.isColumnLabelsMerged() && isNotNested()) {
            if (getFirstChild() == null) {
                isPrint = true;
            }
            if (isInvalidFlagSet()) {
                isPrint = true;
            }
        } else {
            isPrint = true;
        }
        if (isPrint && this.background != null) {
            if (isNestedFlag()) {
                int vertLines = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES);
                int thicknessH = vertLines;
                if (isAtRowRight()) {
                    field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);
                }
                field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_HORIZONTAL_LINES);
                if (isAtLastRowBottom()) {
                    field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER);
                }
                // For a non-compact layout without a hosted FieldObject2 and without merged
                // labels, the fill starts one vertical line width to the left. With lines of 20
                // twips it starts at x = -20 and keeps the full width.
                if (!field.isCompactLayout() && getHostedObject() == null && !field.isRowLabelsMerged()) {
                    fillRect = fillRect.offsetX(-1 * vertLines);
                }
            } else {
                int horLines2 = field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES);
                field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_VERTICAL_LINES);
                if (isAtLastColumnRight()) {
                    field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);
                }
                int thicknessV2 = horLines2;
                if (isAtColumnBottom()) {
                    field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
                }
                // Same shift upward by the column-label horizontal line width for non-nested
                // cells.
                if (!field.isCompactLayout() && getHostedObject() == null && !field.isColumnLabelsMerged()) {
                    fillRect = fillRect.offsetY(-1 * horLines2);
                }
            }
            // The previous paint is saved and restored so this fill does not change the colour
            // used by later drawing.
            Paint paint = graphics2D.getPaint();
            graphics2D.setPaint(this.background);
            graphics2D.fill(new Rectangle2D.Double(Twip.TwipsToPoints(fillRect.x), Twip.TwipsToPoints(fillRect.y), Twip.TwipsToPoints(getWidth()), Twip.TwipsToPoints(getHeight())));
            graphics2D.setPaint(paint);
        }
    }

    /**
     * Draws nothing for a side whose line spec is null; the top spec goes to fillBox and the
     * bottom spec to drawBox.
     */
    private void drawBorders(Graphics2D graphics2D, RenderContext renderContext) {
        LineSpec lineSpec = getTopBorder();
        if (lineSpec != null) {
            ContainerFormatObject.fillBox(graphics2D, lineSpec);
        }
        LineSpec lineSpec2 = getBottomBorder();
        if (lineSpec2 != null) {
            ContainerFormatObject.drawBox(graphics2D, lineSpec2);
        }
    }

    /**
     * Returns a spec only when the field has at least one item. Checks run in order: hidden line
     * type, merged rows, merged columns, then the general case. noNested is true for an empty cell
     * in a container without nested groups. Example: nested, not INVALID, items present, vertical
     * lines visible and rows not merged gives createTopBorder.
     */
    LineSpec getTopBorder() {
        boolean noNested = false;
        FieldObject field = getFieldObject();
        boolean isSummary = field.getItemCount() > 0;
        if (!this.container.hasNestedGroups() && getFirstChild() == null) {
            noNested = true;
        }
        if (isSummary) {
            CrossTabBorders borders = field.getBorders();
            if ((isNestedFlag() && !borders.isVisible(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES)) || (isNotNested() && !borders.isVisible(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES))) {
                return null;
            }
            // With merged row labels a nested cell gets a top line only when it hosts no
            // FieldObject2 content.
            if (field.isRowLabelsMerged() && isNestedFlag() && !isInvalidFlagSet()) {
                FormatBase h = getHostedObject();
                if (h != null) {
                    return null;
                }
                return createTopBorder();
            }
            if (field.isColumnLabelsMerged() && isNotNested() && !isInvalidFlagSet()) {
                return null;
            }
            // A SUM_LABEL_TOP_EDGE flag forces the line even for INVALID or empty non-nested
            // cells.
            if (((isNestedFlag() || !noNested) && !isInvalidFlagSet()) || isFlagSet(EdgeKind.SUM_LABEL_TOP_EDGE)) {
                return createTopBorder();
            }
            if (isNotNested() && isFlagSet(EdgeKind.OLAP_LABEL_TOP_EDGE)) {
                return createTopBorder();
            }
        }
        return null;
    }

    /**
     * Mirrors getTopBorder with the merge roles swapped and the LEFT_EDGE flags in place of the
     * TOP_EDGE ones.
     */
    LineSpec getBottomBorder() {
        boolean noNested = false;
        FieldObject field = getFieldObject();
        boolean isSummary = field.getItemCount() > 0;
        if (!this.container.hasNestedGroups() && getFirstChild() == null) {
            noNested = true;
        }
        if (isSummary) {
            CrossTabBorders borders = field.getBorders();
            if ((isNestedFlag() && !borders.isVisible(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES)) || (isNotNested() && !borders.isVisible(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES))) {
                return null;
            }
            if (field.isRowLabelsMerged() && isNestedFlag() && !isInvalidFlagSet()) {
                return null;
            }
            // With merged column labels a non-nested cell gets this line only when it hosts no
            // FieldObject2 content.
            if (field.isColumnLabelsMerged() && isNotNested() && !isInvalidFlagSet()) {
                FormatBase h = getHostedObject();
                if (h != null) {
                    return null;
                }
                return createBottomBorder();
            }
            if (((isNotNested() || !noNested) && !isInvalidFlagSet()) || isFlagSet(EdgeKind.SUM_LABEL_LEFT_EDGE)) {
                return createBottomBorder();
            }
            if (isNestedFlag() && isFlagSet(EdgeKind.OLAP_LABEL_LEFT_EDGE)) {
                return createBottomBorder();
            }
        }
        return null;
    }

    /**
     * Returns null on the outermost top edge (first row top when nested, column-label top border
     * otherwise). The line length is the cell width.
     */
    LineSpec createTopBorder() {
        boolean isNotNested = !this.nested;
        if ((this.nested && isAtFirstRowTop()) || (isNotNested && isAtTopBorder())) {
            return null;
        }
        FieldObject field = getFieldObject();
        CrossTabBorders borders = field.getBorders();
        BorderLine style = borders.getBorder(this.nested ? CrossTabBorders.BorderPosition.ROW_LABELS_HORIZONTAL_LINES : CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES);
        Assertions.check(style != null);
        style.getWidth();
        boolean full = true;
        int inset = 0;
        int bottom = 0;
        if (this.nested) {
            int vertLines = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES);
            // Away from the row's right edge the inset is the vertical line width; at that edge it
            // is the right border width and full becomes false.
            if (!isAtRowRight()) {
                inset = vertLines;
            } else {
                inset = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);
                full = false;
            }
            // The value passed as bottom stays 0 at the left border and is the vertical line width
            // elsewhere.
            if (!isAtLeftBorder()) {
                bottom = vertLines;
            }
        }
        // Non-nested cells use the CELLS_* vertical line and right border widths and compare
        // against the first and last columns.
        if (isNotNested) {
            int vertLines2 = field.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_VERTICAL_LINES);
            if (!isAtLastColumnRight()) {
                inset = vertLines2;
            } else {
                inset = field.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_RIGHT_BORDER);
                full = false;
            }
            if (!isAtFirstColumn()) {
                bottom = vertLines2;
            }
        }
        int outset = getWidth();
        return new LineSpec(TwipPoint.ORIGIN, outset, bottom, inset, full, style);
    }

    /**
     * Returns null for a nested cell at the left border or a non-nested cell in the first column.
     * Otherwise the line length is the cell height.
     */
    LineSpec createBottomBorder() {
        boolean isNested = !this.nested;
        if ((this.nested && isAtLeftBorder()) || (isNested && isAtFirstColumn())) {
            return null;
        }
        Assertions.check(this.container != null);
        FieldObject field = getFieldObject();
        CrossTabBorders borders = field.getBorders();
        BorderLine style = borders.getBorder(this.nested ? CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES : CrossTabBorders.BorderPosition.COLUMN_LABELS_VERTICAL_LINES);
        Assertions.check(style != null);
        style.getWidth();
        int top = 0;
        int bottom = 0;
        if (this.nested) {
            // Nested cells use the row horizontal line width, or at the last row the row bottom
            // border width.
            if (!isAtLastRowBottom()) {
                top = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_HORIZONTAL_LINES);
            } else {
                top = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER);
            }
        }
        // For non-nested cells, top is the column horizontal line width unless the cell sits at
        // the column bottom, where the ROW_LABELS_TOP_BORDER width is used; bottom stays 0 at the
        // top border.
        if (isNested) {
            int horLines = field.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES);
            if (!isAtColumnBottom()) {
                top = horLines;
            } else {
                top = field.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_TOP_BORDER);
            }
            if (!isAtTopBorder()) {
                bottom = horLines;
            }
        }
        int outset = getHeight();
        return new LineSpec(TwipPoint.ORIGIN, outset, bottom, top, style);
    }

    /**
     * Sets the child to the outer size minus padding, the same area getInnerSize reports; does
     * nothing for an empty cell.
     */
    void resizeContent() {
        TwipSize pane = new TwipSize(getWidth() - (this.leftPadding + this.rightPadding), getHeight() - (this.topPadding + this.bottomPadding));
        FormatBase h = getFirstChild();
        if (h != null) {
            h.setSize(pane);
        }
    }

    /**
     * Tests the clip against the cell's location and size, not its content.
     */
    public boolean canRender(Graphics2D g) {
        return DrawableElement.isAreaInClip(g, getBounds(), getSize());
    }

    /**
     * A hit that resolves to this cell itself is dropped, so only hits on the content are
     * returned.
     */
    public HitResult createLayout(TwipPoint originalArea, List hitChildren) {
        HitResult hit = super.hitTest(originalArea);
        if (hit != null && equals(hit.formatObject)) {
            hit = null;
        }
        return hit;
    }

    /**
     * The check always fails; if execution continues the result is null.
     */
    public ChildFormat getChildAt(int loc) throws FormatterException {
        Assertions.check(false);
        return null;
    }

    /**
     * With merged labels on the matching axis, no INVALID flag, and FieldObject2 or TextObject
     * content, only the content is written, with no wrapping records. Otherwise record 56 holds
     * the position, size, colour, anchor, extent and attribute byte, the content follows, and an
     * empty record 57 closes it.
     */
    public void encapsulate(EncapsulationContext context, ArchiveWriter out) throws ArchiveException {
        FieldObject field = getFieldObject();
        if (field.isRowLabelsMerged() && !isInvalidFlagSet() && isNestedFlag() && (getHostedObject() != null || getFirstChildGroup() != null)) {
            encapsulateContent(context, out);
            return;
        }
        if (field.isColumnLabelsMerged() && !isInvalidFlagSet() && isNotNested() && (getHostedObject() != null || getFirstChildGroup() != null)) {
            encapsulateContent(context, out);
            return;
        }
        out.startRecord(56, 1360, 2);
        // The stored position is the local origin moved by the context's current offset.
        TwipPoint pos = TwipPoint.ORIGIN.offsetBy(context.getOffset());
        try {
            pos.store(out);
            getSize().store(out);
        } catch (SaveLoadException e) {
            // Store failures are logged and rethrown as ArchiveException, so the record
            // stays unfinished.
            ErrorLog.logException(e);
            throw new ArchiveException(e);
        }
        out.writeColor(this.background);
        out.writeInt(this.anchorX);
        out.writeInt(this.anchorY);
        out.writeInt(this.extentX);
        out.writeInt(this.extentY);
        byte attr;
        // Example: a non-nested empty cell in a container without nested groups and with INVALID
        // clear gives 2 | 4 | 8 = 14.
        if (isNestedFlag()) {
            attr = (byte) (0 | nestedMask);
        } else {
            attr = (byte) (0 | notNestedMask);
        }
        if (!this.container.hasNestedGroups() && getFirstChildGroup() == null && getHostedObject() == null) {
            attr |= emptyMask;
        }
        // borderMask is set when INVALID is clear, or when the axis's sum-label flag is set (top
        // edge for nested, left edge otherwise).
        if (!isFlagSet(EdgeKind.INVALID) || (isNestedFlag() && isFlagSet(EdgeKind.SUM_LABEL_TOP_EDGE)) || (isNotNested() && isFlagSet(EdgeKind.SUM_LABEL_LEFT_EDGE))) {
            attr |= borderMask;
        }
        out.writeByte(attr);
        out.writeInt(this.anchorX);
        out.writeInt(this.anchorY);
        out.writeInt(this.extentX);
        out.writeInt(this.extentY);
        out.endRecord();
        encapsulateContent(context, out);
        out.startRecord(57, 1360, 0);
        out.endRecord();
    }

    /**
     * Moves the context to the anchor point, then lets the composite base write the child.
     */
    protected void encapsulateContent(EncapsulationContext context, ArchiveWriter out) throws ArchiveException {
        context.moveTo(this.anchorX, this.anchorY);
        super.encapsulate(context, out);
    }

    /**
     * The child is offset by (leftPadding, topPadding), so padding set after construction moves
     * the content on the next call.
     */
    protected TwipPoint getChildOffset(FormatObject formatObject) {
        // Reuses the cached offset while the padding is unchanged.
        if (this.cachedOffset != null && this.cachedOffset.x == this.leftPadding && this.cachedOffset.y == this.topPadding) {
            return this.cachedOffset;
        }
        // Replaces the cache whenever a padding setter changed left or top since the last call.
        this.cachedOffset = new TwipPoint(this.leftPadding, this.topPadding);
        return this.cachedOffset;
    }
}
