/*
 * An abstract report element whose child objects, held in borders, sit side by side. Sizing sums
 * the children's widths plus the vertical cell lines between them. Layout tries each child in turn
 * and applies the winning row and column to all of them. Positioning places the value and total
 * objects relative to a point. It also looks up a child by section host, attaches children to
 * itself and wraps its base data in record 205. size, borders, owner, valueObject and totalObject
 * are inherited state that the base class also uses.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;

import java.util.List;

public abstract class ReportObjectContainer extends ReportElement {
    protected ReportObjectContainer() {
    }

    ReportObjectContainer(ReportOwner owner, short ordinal) {
        super(owner, ordinal);
    }

    public boolean isExpandable() {
        return true;
    }

    /**
     * Width is the sum of the children's widths plus one vertical cell line between each pair of
     * neighbours. Height comes from the first child with a nonzero height. For example, widths
     * 100, 200 and 300 with a line of 10 give 600 + 10 × 2 = 620. Size stays ZERO_SIZE when there
     * are no children or the total width is not positive.
     */
    protected void resetDefaults() {
        this.size = TwipSize.ZERO_SIZE;
        int width = 0;
        int height = 0;
        int nBorder = this.borders.size();
        for (int i = 0; i < nBorder; i++) {
            ReportObjectBase2 border = (ReportObjectBase2) this.borders.get(i);
            Assertions.check(border != null);
            // Each child recomputes its size before it is measured.
            border.updateSize();
            if (height == 0) {
                height = border.getSize().getHeight();
            }
            width += border.getSize().getWidth();
        }
        if (width <= 0) {
            return;
        }
        Assertions.check(this.owner != null && nBorder > 0);
        FieldObject obj = this.owner.getFieldObject();
        Assertions.check(obj != null);
        int width2 = width + (obj.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_VERTICAL_LINES) * (nBorder - 1));
        this.size = new TwipSize(width2, height);
    }

    /**
     * Children render in order and the first non-null result wins. Its row and column are then
     * applied to every child, including children not yet tried. Returns false without refitting
     * anything when every render returns null or there are no children.
     */
    protected boolean tryLayout(ReportObject paginator, Bounds droppable) {
        RenderResult renderResult = null;
        boolean layoutSucceeded = false;
        int nBorder = this.borders.size();
        for (int i = 0; i < nBorder; i++) {
            ReportObjectBase2 border = (ReportObjectBase2) this.borders.get(i);
            Assertions.check(border != null);
            renderResult = border.render(paginator, droppable);
            if (renderResult != null) {
                layoutSucceeded = true;
                break;
            }
        }
        if (layoutSucceeded) {
            int nBorder2 = this.borders.size();
            for (int i2 = 0; i2 < nBorder2; i2++) {
                ReportObjectBase2 border2 = (ReportObjectBase2) this.borders.get(i2);
                Assertions.check(border2 != null);
                border2.fitsWithin(droppable, renderResult.getRow(), renderResult.getColumn(), true);
            }
        }
        return layoutSucceeded;
    }

    /**
     * Every child is fitted at offset 0, 0 within the given area.
     */
    protected void setBounds(Bounds droppable) {
        int x = 0;
        int y = 0;
        int nBorder = this.borders.size();
        for (int i = 0; i < nBorder; i++) {
            ReportObjectBase2 border = (ReportObjectBase2) this.borders.get(i);
            Assertions.check(border != null);
            border.fitsWithin(droppable, x, y, true);
        }
    }

    @Override
    protected void setTop(int top) {
        // The base top is set first, then the same top value is passed to each child's setHeight.
        super.setTop(top);
        int nBorder = this.borders.size();
        for (int i = 0; i < nBorder; i++) {
            ReportObjectBase2 border = (ReportObjectBase2) this.borders.get(i);
            Assertions.check(border != null);
            border.setHeight(top);
        }
    }

    /**
     * fitHeight runs before the value object's width is set. That width is the desired width minus
     * twice each horizontal padding. For example, 1000 with left padding 20 and right padding 30
     * gives 1000 - 40 - 60 = 900.
     */
    void resizeToWidth(int desiredWidth) {
        super.fitHeight();
        if (this.valueObject != null) {
            this.valueObject.setWidth(desiredWidth - (2 * getLeftPadding()) - (2 * getRightPadding()));
        }
    }

    protected void setLocation(TwipPoint pt) {
        Assertions.check(this.owner != null);
        FieldObject obj = this.owner.getFieldObject();
        Assertions.check(obj != null);
        int totalWidth = getTotalWidth();
        int nameWidth = getValueObjectWidth();
        int borderSpace = obj.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES);
        ReportFormat format = this.owner.getFormat();
        Assertions.check(format != null);
        if (this.valueObject != null) {
            int rowlabelLeft = (pt.x - totalWidth) + getLeftPadding() + getRightPadding();
            if (!format.isItalic()) {
                rowlabelLeft = (rowlabelLeft - nameWidth) - (totalWidth == 0 ? 0 : borderSpace);
            }
            this.valueObject.setLeft(rowlabelLeft);
            this.valueObject.setTop(pt.y + getTopPadding() + getBottomPadding());
        }
        if (this.totalObject != null) {
            this.totalObject.setLeft((pt.x - totalWidth) + getLeftPadding() + getRightPadding());
            this.totalObject.setTop(pt.y + getTopPadding() + getBottomPadding());
        }
    }

    /**
     * Looks up a child rather than creating one. Returns the first child whose section host equals
     * section, or null when none matches or section is null. section must be linked.
     */
    protected ReportObjectBase2 createBorder(ReportElement section) {
        if (section == null) {
            return null;
        }
        Assertions.check(section.isLinked());
        int totBorders = getBorderCount();
        for (int i = 0; i < totBorders; i++) {
            ReportObjectBase2 border = getBorder(i);
            if (border != null && border.getSectionHost().equals(section)) {
                return border;
            }
        }
        return null;
    }

    void attachChildren() {
        int nBorder = this.borders.size();
        for (int i = 0; i < nBorder; i++) {
            ReportObjectBase2 border = (ReportObjectBase2) this.borders.get(i);
            border.setSection(this);
        }
    }

    /**
     * Returns the element after this one in the owner's list. If this element is absent, indexOf
     * gives -1, index2 becomes 0 and null is returned. The last element also gets null.
     */
    protected ReportElement getParentElement() {
        List elements = this.owner.getElements();
        int index = elements.indexOf(this);
        int index2 = index + 1;
        if (index2 == 0) {
            return null;
        }
        if (index2 < elements.size()) {
            return (ReportElement) elements.get(index2);
        }
        return null;
    }

    @Override
    void writeTo(ArchiveWriter stream, ReportContext2 context) throws SaveLoadException, ArchiveException {
        // The base data is wrapped in record 205, and readFrom expects the same record around it.
        stream.startRecord(205, 1792, 1);
        super.writeTo(stream, context);
        stream.endRecord();
    }

    @Override
    void readFrom(ArchiveReader stream) throws SaveLoadException, ArchiveException {
        stream.startRecord(205, 1792, 101);
        super.readFrom(stream);
        stream.endRecord();
    }

    /**
     * Combines the owner's width with this element's current height.
     */
    protected TwipSize getMinimumSize() {
        return new TwipSize(getOwner().getWidth(), this.size.cy);
    }

    /**
     * True only when this element is the owner's first element.
     */
    public boolean isFloating() {
        return equals(this.owner.getElement(0));
    }
}
