/*
 * Wraps one or more grid children as a single formatted object, with the first child standing in
 * for the whole: its report object, display text, growth and content answers all come from child
 * 0. Page breaking uses two methods. splitAtHeight cuts every child at a shared height and hands
 * the first child's cut state back as the new header. splitAtWidth cuts the grid under the split
 * point, drops the grids to its right and returns the trailing state in a ContainerSection. The
 * inherited cut and split flags are cleared once a cut has gone through.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportObject;

import java.util.HashMap;
import java.util.Map;

public class FormattedGridContainer extends AbstractGridFormatter implements GridContent {
    /**
     * Kept only for callers through the setter and getter; nothing in this class reads it during
     * layout.
     */
    private AdornmentProperties adornmentProperties = null;

    public FormattedGridContainer(ChildFormat size, ChildFormat parent) {
        super(size, parent);
    }

    /**
     * Returns null for an empty container, and every caller here checks for null before using the
     * result.
     */
    private ContainerFormatObject getFirstGrid() {
        if (getChildCount() == 0) {
            return null;
        } else {
            return (ContainerFormatObject)getChild(0);
        }
    }

    public Object getReportObject() {
        ContainerFormatObject grid = getFirstGrid();
        return grid != null ? grid.getReportObject() : null;
    }

    /**
     * The report object must be a ReportObject or the cast fails; an empty container yields an
     * empty name rather than null.
     */
    public String getObjectName() {
        ReportObject obj = (ReportObject)getReportObject();
        return obj != null ? obj.getName() : "";

    }

    public String getDisplayText() {
        ContainerFormatObject grid = getFirstGrid();
        return grid != null ? grid.getText() : "";
    }

    // we can grow if our first grid can
    protected boolean canGrow() {
        // With no grids, the base class decides whether the container can grow.
        ContainerFormatObject grid = getFirstGrid();
        return grid != null ? grid.canGrow() : super.canGrow();
    }

    // we have content only if our first grid has
    protected boolean hasContent() {
        ContainerFormatObject grid = getFirstGrid();
        return grid != null ? grid.hasContent() : false;
    }

    protected void prepareFormat(EncapsulationContext formatter) throws ArchiveException {
        // intentionally empty
    }


    // use our own section when none has been set yet
    public void encapsulate(EncapsulationContext formatter, ArchiveWriter typeCode) throws ArchiveException {
        // The section is only filled in when the context has none, so a section already set by an
        // enclosing object is kept.
        if (formatter.getSection() == null) {
            formatter.setSection(getEnclosingSection());
        }
        super.encapsulate(formatter, typeCode);
    }

    public void setAdornmentProperties(AdornmentProperties properties) {
        adornmentProperties = properties;
    }

    public AdornmentProperties getAdornmentProperties() {
        return adornmentProperties;
    }


    // Overrides of base class methods.

    public boolean allowsCut() {
        return true;
    }

    public ChildFormat splitAtHeight(int availableHeight, boolean isResuming, ChildFormat parentSize) throws FormatterException {
        Assertions.check(availableHeight < getFullSize().getHeight(),
                     "Cut position should be less than original full height");
        FieldObject fieldObj = (FieldObject)getReportObject();
        // Account for any top padding
        availableHeight -= getPadding().getTop();
        // Once the top padding is removed, no room left means no cut can be made, which the caller
        // sees as null.
        if (availableHeight <= 0) {
            // Can't fit anything in this section.
            return null;
        }
        ChildFormat newHeaderSize = null;
        // Cut the first grid in the container
        ContainerFormatObject grid = getFirstGrid();
        if (grid != null) {
            // Trace: an available height of 1000 with a top padding of 100 leaves 900, taking 20
            // off leaves 880, and a grid placed at y=80 is then asked to cut at 800 in its own
            // coordinates.
            availableHeight -= 20;
            TwipPoint attachments = getChildPosition((FormatObject)grid);
            ChildFormat gridSize = grid.cutAtHeight(availableHeight - attachments.y, isResuming);
            if (gridSize == null) {
                return null;
            }
            // getHeight() further down is read after adjustForPadding has run on this container.
            setHeight(grid.getHeight());
            FormattedGridObject.adjustForPadding(this, fieldObj, false);
            // Remove the cut flag
            cutFlag = false;
            // Cut the rest of the grids; they must come out at the same height.
            int gridCount = getChildCount();
            // Each further grid is cut at the same available height minus its own vertical offset.
            // Any grid that cannot be cut ends the split with null, after the earlier grids have
            // already been cut.
            for (int i = 1; i < gridCount; i++) {
                grid = (ContainerFormatObject)getChild(i);
                attachments = getChildPosition((FormatObject)grid);
                ChildFormat size = grid.cutAtHeight(availableHeight - attachments.y, isResuming);
                if (size == null) {
                    return null;
                }
                Assertions.check(size.getHeight() == gridSize.getHeight(), "All grids in the container should be cut to the same height");
            }
            // The first grid's state becomes the new header
            newHeaderSize = gridSize;
            // The first grid's cut state object is reused as the header, with its height
            // overwritten by the container's. A ContainerSection parent is given that height as
            // well.
            newHeaderSize.setHeight(getHeight());
            if (parentSize instanceof ContainerSection) {
                ((ContainerSection)parentSize).setHeaderHeight(newHeaderSize.getHeight());
            }
        }
        // Still null when the container holds no grids.
        return newHeaderSize;
    }

    public ChildFormat splitAtWidth(int availableWidth) throws FormatterException {
        Assertions.check(availableWidth < getFullSize().getWidth(),
                     "Cut position should be less than original full width");
        // A non-positive width, or one at or before the first grid's left edge, takes the
        // splitLeading path because no grid column lies before the cut.
        if (availableWidth <= 0) {
            return splitLeading(availableWidth);
        }

        ContainerFormatObject grid = getFirstGrid();

        if (grid == null) {
            return null;
        }
        if (availableWidth <= getChildPosition((FormatObject) grid).x) {
            return splitLeading(availableWidth);
        }

        // Can't split after the last column in the last grid
        grid = (ContainerFormatObject)getChild(getChildCount() - 1);
        // A cut at or past the right edge of the last grid, or of its last column, leaves nothing
        // to trail, so no split is made.
        if (availableWidth >= getChildPosition((FormatObject) grid).x + grid.getWidth()) {
            return null;
        }

        ColumnObject lastCol = grid.getColumn(grid.getColumnCount() - 1);
        if (availableWidth >= getChildPosition((FormatObject) grid).x + lastCol.getPosition().x + lastCol.getWidth()) {
            return null;
        }

        grid = findGridAt(availableWidth);

        // The grid is cut in its own coordinates, so a cut at 4500 in a grid placed at x=3000
        // becomes a cut at 1500.
        ChildFormat size = grid.cutAtWidth(availableWidth - getChildPosition((FormatObject) grid).x);
        // Remove the grids after the one that was split
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChild(i) != grid) {
                Assertions.check(i != 0, "Cannot remove the first grid in the container");
                removeChild(i);
            } else {
                break;
            }
        }

        trimToWidth(availableWidth);
        // Reset the split flag.
        splitFlag = false;

        // The single trailing entry maps the first grid's report object to the cut state of the
        // split grid.
        Map trailers = new HashMap(1);
        trailers.put(getReportObject(), size);

        return new ContainerSection(getWidth() + getExtraWidth(),
                                    null,
                                    trailers,
                                    getHeight(),
                                    null);
    }

    /**
     * Picks the grid just before the first grid that starts at or to the right of width. With
     * grids at x=0, 3000 and 6000, a width of 4500 picks the second grid, and a width of 3000
     * picks the first because a cut exactly on a left edge belongs to the grid before it. A width
     * past every start picks the last grid.
     */
    private ContainerFormatObject findGridAt(int width) {
        ContainerFormatObject result = null;
        int gridCount = getChildCount();

        if (gridCount == 1) {
            // If there is only one grid, choose it.
            result = (ContainerFormatObject)getChild(0);
        } else {
            for (int i = 1; i < gridCount; i++) {
                if (getChildPosition(getChild(i)).x >= width) {
                    result = (ContainerFormatObject)getChild(i - 1);
                    break;
                }
            }
            if (result == null) {
                // Not found. We will choose the last grid
                result = (ContainerFormatObject)getChild(gridCount - 1);
            }
        }

        return result;
    }


    public String toString() {
        return "Formatted Grid Object Container";
    }
}
