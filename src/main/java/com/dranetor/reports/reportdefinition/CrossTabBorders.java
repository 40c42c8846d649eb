/*
 * Holds the twenty border lines of a cross-tab grid, indexed by BorderPosition, together with an
 * enabled flag. Some positions share a width with neighbours listed in neighborTable. setBorder,
 * setLineStyle and setWidthAndPropagate copy a width to every listed neighbour, and
 * getEffectiveWidth asserts that the widths agree and counts a line as drawn when it or any
 * neighbour is visible. setVisible also mirrors the visibility of four positions onto a partner
 * line. The lines are saved and loaded in index order, either raw or as a counted record sequence;
 * when an older record holds fewer lines, the missing ones are filled from existing cell and label
 * lines.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

public class CrossTabBorders {

    // Per position: the number of neighbours that share its width, then their indexes (-1 where unused).
    private static int[][] neighborTable = {new int[]{0, -1, -1, -1}, new int[]{3, 13, 19, 18}, new int[]{1, 9, -1, -1}, new int[]{1, 14, -1, -1}, new int[]{0, -1, -1, -1}, new int[]{1, 10, -1, -1}, new int[]{3, 12, 17, 16}, new int[]{0, -1, -1, -1}, new int[]{0, -1, -1, -1}, new int[]{1, 2, -1, -1}, new int[]{1, 5, -1, -1}, new int[]{1, 15, -1, -1}, new int[]{3, 6, 17, 16}, new int[]{3, 1, 18, 19}, new int[]{1, 3, -1, -1}, new int[]{1, 11, -1, -1}, new int[]{3, 17, 12, 6}, new int[]{3, 16, 12, 6}, new int[]{3, 19, 13, 1}, new int[]{3, 18, 13, 1}};
    private boolean enabled = false;
    /**
     * One slot per BorderPosition index, from 0 to 19; the constructors fill every slot.
     */
    private BorderLine[] borders = new BorderLine[20];

    /**
     * Every slot gets a fresh line, and the four grand-total positions, 16 to 19, start hidden;
     * none of them has a visibility partner.
     */
    CrossTabBorders() {
        for (int i = 0; i < 20; i++) {
            this.borders[i] = new BorderLine();
        }
        for (int i = 16; i <= 19; i++) {
            setVisible(BorderPosition.fromIndex(i), false);
        }
    }

    /**
     * Each line is rebuilt through BorderLine's copy constructor instead of being shared with the
     * source object.
     */
    CrossTabBorders(CrossTabBorders other) {
        this.enabled = other.enabled;
        for (int i = 0; i < 20; i++) {
            this.borders[i] = new BorderLine(other.borders[i]);
        }
    }

    /**
     * Visibility is paired: index 0 also sets 1 and 1 also sets 0, while 6 and 7 do the same for
     * the column labels; every other position changes only itself.
     */
    void setVisible(BorderPosition borderPos, boolean visible) {
        getBorder(borderPos).setVisible(visible);
        switch (borderPos.getIndex()) {
            case 0:
                getBorder(BorderPosition.ROW_LABELS_HORIZONTAL_LINES).setVisible(visible);
                break;
            case 1:
                getBorder(BorderPosition.ROW_LABELS_VERTICAL_LINES).setVisible(visible);
                break;
            case 6:
                getBorder(BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES).setVisible(visible);
                break;
            case 7:
                getBorder(BorderPosition.COLUMN_LABELS_VERTICAL_LINES).setVisible(visible);
                break;
            default:
                break;
        }
    }

    public BorderLine getBorder(BorderPosition borderPos) {
        // The UNDEFINED position, index -1, has no slot.
        com.dranetor.reports.common.debug.Assertions.check(borderPos.getIndex() != -1);
        return this.borders[borderPos.getIndex()];
    }

    /**
     * Stores the given object itself, then overwrites each neighbour's width with its width.
     */
    void setBorder(BorderPosition borderPos, BorderLine border) {
        com.dranetor.reports.common.debug.Assertions.check(borderPos.getIndex() != -1);
        this.borders[borderPos.getIndex()] = border;
        propagateWidth(borderPos, border.getWidth());
    }

    /**
     * Example: a width set on position 1 is copied to 13, 19 and 18, position 2 copies only to 9,
     * and position 0 has no neighbours.
     */
    private void propagateWidth(BorderPosition borderPos, int width) {
        int n = neighborCount(borderPos);
        for (int i = 0; i < n; i++) {
            BorderPosition neighborPos = getNeighbor(borderPos, i);
            getBorder(neighborPos).setWidth(width);
        }
    }

    private static int neighborCount(BorderPosition borderPos) {
        com.dranetor.reports.common.debug.Assertions.check(borderPos.getIndex() != -1);
        return neighborTable[borderPos.getIndex()][0];
    }

    /**
     * The neighbour number starts at 0 and maps to table column neighbour+1; for example,
     * neighbour 1 of position 12 reads neighborTable[12][2], which is 17.
     */
    private static BorderPosition getNeighbor(BorderPosition borderPos, int neighbor) {
        com.dranetor.reports.common.debug.Assertions.check(neighbor < neighborCount(borderPos));
        int nIndex = neighborTable[borderPos.getIndex()][neighbor + 1];
        return BorderPosition.fromIndex(nIndex);
    }

    public Color getColor(BorderPosition borderPos) {
        return getBorder(borderPos).getColor();
    }

    private void setColor(BorderPosition borderPos, Color color) {
        getBorder(borderPos).setColor(color);
    }

    /**
     * The flag takes part in copying, equals and hashCode, but no width or visibility logic here
     * reads it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    // Gives the positions missing from older records the widths of matching cell and label lines.
    private void fillFromIndex(int first) {
        // The rows map positions 16 to 19 to the sources 12, 6, 13 and 1 in turn; with first = 16,
        // position 16 takes the width of 12, 17 the width of 6, 18 the width of 13 and 19 the
        // width of 1. The map has four rows, so first must be at least 16.
        int[][] caseIndexMap = {new int[]{12}, new int[]{6}, new int[]{13}, new int[]{1}};
        for (int i = 0; i < 20 - first; i++) {
            int sourceIndex = caseIndexMap[i][0];
            BorderPosition bp = BorderPosition.fromIndex(sourceIndex);
            BorderLine border = getBorder(bp);
            BorderPosition position = BorderPosition.fromIndex(first + i);
            // The width is also spread to the position's neighbours, so a later getEffectiveWidth
            // finds the widths in agreement.
            setWidthAndPropagate(position, border.getWidth());
        }
    }

    /**
     * Splits the indexes into two fixed groups; an index outside 0 to 19 trips the assertion and
     * yields false.
     */
    private boolean isHorizontal(BorderPosition borderPos) {
        switch (borderPos.getIndex()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 15:
            case 16:
            case 17:
                return false;
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 18:
            case 19:
                return true;
            default:
                com.dranetor.reports.common.debug.Assertions.check(false);
                return false;
        }
    }

    public int getWidth(BorderPosition borderPos) {
        return getBorder(borderPos).getWidth();
    }

    /**
     * Example: if position 13 is hidden but its neighbour 1 is visible, the result is 13's width;
     * only when 13, 1, 18 and 19 are all hidden is the result 0.
     */
    int getEffectiveWidth(BorderPosition borderPos) {
        BorderLine border = getBorder(borderPos);
        int width = border.getWidth();
        boolean visible = border.isVisible();
        int n = neighborCount(borderPos);
        for (int i = 0; i < n; i++) {
            BorderPosition neighborPos = getNeighbor(borderPos, i);
            BorderLine neighbor = getBorder(neighborPos);
            visible |= neighbor.isVisible();
            com.dranetor.reports.common.debug.Assertions.check(neighbor.getWidth() == width);
        }
        return visible ? width : 0;
    }

    private void setWidthAndPropagate(BorderPosition borderPos, int width) {
        getBorder(borderPos).setWidth(width);
        propagateWidth(borderPos, width);
    }

    public LineStyle getLineStyle(BorderPosition borderPos) {
        return getBorder(borderPos).getLineStyle();
    }

    /**
     * The current width is spread to the neighbours again only when BorderLine.setLineStyle
     * returns true.
     */
    private void setLineStyle(BorderPosition borderPos, LineStyle lineStyle) {
        BorderLine border = getBorder(borderPos);
        if (border.setLineStyle(lineStyle)) {
            propagateWidth(borderPos, border.getWidth());
        }
    }

    public boolean isVisible(BorderPosition borderPos) {
        return getBorder(borderPos).isVisible();
    }

    /**
     * Two objects are equal when their flags match and each of the twenty lines matches its
     * counterpart at the same index.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CrossTabBorders that = (CrossTabBorders) obj;
        if (this.enabled != that.enabled) {
            return false;
        }
        for (int i = 0; i < 20; i++) {
            if (!this.borders[i].equals(that.borders[i])) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; the flag adds 0 when true
        // and 1 when false.
        int hash = 37 * 19 + (this.enabled ? 0 : 1);
        for (int i = 0; i < 20; i++) {
            hash = (37 * hash) + this.borders[i].hashCode();
        }
        return hash;
    }

    void linkOpposites() {
        BorderLine.swap(this.borders[2], this.borders[10]);
        BorderLine.swap(this.borders[3], this.borders[11]);
        BorderLine.swap(this.borders[4], this.borders[8]);
        BorderLine.swap(this.borders[5], this.borders[9]);
        BorderLine.swap(this.borders[0], this.borders[7]);
        BorderLine.swap(this.borders[1], this.borders[6]);
        BorderLine.swap(this.borders[12], this.borders[13]);
        BorderLine.swap(this.borders[14], this.borders[15]);
        BorderLine.swap(this.borders[16], this.borders[18]);
        BorderLine.swap(this.borders[17], this.borders[19]);
    }

    /**
     * Writes the lines in index order with no count, so readFrom must read exactly twenty back.
     */
    public void writeTo(com.dranetor.reports.common.archive.ArchiveWriter dbo) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        for (int i = 0; i < 20; i++) {
            BorderPosition position = BorderPosition.fromIndex(i);
            BorderLine border = getBorder(position);
            border.writeTo(dbo);
        }
    }

    /**
     * Reads into the existing line objects in place, unlike readRecord, which replaces them.
     */
    void readFrom(com.dranetor.reports.common.archive.ArchiveReader dbi) throws com.dranetor.reports.common.archive.ArchiveException, com.dranetor.reports.common.SaveLoadException {
        for (int i = 0; i < 20; i++) {
            BorderPosition position = BorderPosition.fromIndex(i);
            BorderLine border = getBorder(position);
            border.readFrom(dbi);
        }
    }

    void writeRecord(com.dranetor.reports.common.archive.ArchiveWriter recordWriter) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        // An opening record carries the line count, which is always 20 when writing, so a reader
        // can tell how many line records follow.
        recordWriter.startRecord(323, 1792, 1);
        recordWriter.writeInt(20);
        recordWriter.endRecord();
        for (int i = 0; i < 20; i++) {
            BorderPosition position = BorderPosition.fromIndex(i);
            BorderLine border = getBorder(position);
            border.writeRecord(recordWriter);
        }
        recordWriter.startRecord(324, 1792, 0);
        recordWriter.endRecord();
    }

    void readRecord(com.dranetor.reports.common.archive.ArchiveReader rs, int objFmt) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        int nBorders;
        rs.startRecord(323, 1792, objFmt);
        // Records without a count hold the 16 positions that existed before the grand total borders.
        if (rs.bytesRemaining() > 0) {
            nBorders = rs.readInt();
        } else {
            nBorders = 16;
        }
        rs.endRecord();
        // Every stored line is read, even past index 19, so the reader stays aligned with the
        // stream; those extra lines are dropped.
        for (int i = 0; i < nBorders; i++) {
            BorderLine border = new BorderLine();
            border.readRecord(rs, objFmt);
            if (i < 20) {
                BorderPosition position = BorderPosition.fromIndex(i);
                this.borders[position.getIndex()] = border;
            }
        }
        // Example: an old record with 16 lines leaves positions 16 to 19 to be filled from the
        // existing lines.
        if (nBorders < 20) {
            fillFromIndex(nBorders);
        }
        // The closing record is consumed so the reader ends after this border block.
        rs.startRecord(324, 1792, objFmt);
        rs.endRecord();
    }

    /**
     * Each valid index has one shared instance that fromIndex hands back, and the class defines no
     * equals, so positions compare by identity; an unknown index trips the assertion and gets a
     * new instance.
     */
    public static class BorderPosition {
        public static final int INDEX_UNDEFINED = -1;
        public static final int INDEX_ROW_LABELS_VERTICAL_LINES = 0;
        public static final int INDEX_ROW_LABELS_HORIZONTAL_LINES = 1;
        public static final int INDEX_ROW_LABELS_TOP_BORDER = 2;
        public static final int INDEX_ROW_LABELS_BOTTOM_BORDER = 3;
        public static final int INDEX_ROW_LABELS_LEFT_BORDER = 4;
        public static final int INDEX_ROW_LABELS_RIGHT_BORDER = 5;
        public static final int INDEX_COLUMN_LABELS_VERTICAL_LINES = 6;
        public static final int INDEX_COLUMN_LABELS_HORIZONTAL_LINES = 7;
        public static final int INDEX_COLUMN_LABELS_TOP_BORDER = 8;
        public static final int INDEX_COLUMN_LABELS_BOTTOM_BORDER = 9;
        public static final int INDEX_COLUMN_LABELS_LEFT_BORDER = 10;
        public static final int INDEX_COLUMN_LABELS_RIGHT_BORDER = 11;
        public static final int INDEX_CELLS_VERTICAL_LINES = 12;
        public static final int INDEX_CELLS_HORIZONTAL_LINES = 13;
        public static final int INDEX_CELLS_BOTTOM_BORDER = 14;
        public static final int INDEX_CELLS_RIGHT_BORDER = 15;
        public static final int INDEX_ROW_GRAND_TOTAL_CELL = 16;
        public static final int INDEX_ROW_GRAND_TOTAL_LABEL = 17;
        public static final int INDEX_COLUMN_GRAND_TOTAL_CELL = 18;
        public static final int INDEX_COLUMN_GRAND_TOTAL_LABEL = 19;
        public static final int COUNT = 20;
        public static final BorderPosition UNDEFINED = new BorderPosition(-1);
        private final int index;
        public static final BorderPosition ROW_LABELS_VERTICAL_LINES = new BorderPosition(0);
        public static final BorderPosition ROW_LABELS_HORIZONTAL_LINES = new BorderPosition(1);
        public static final BorderPosition ROW_LABELS_TOP_BORDER = new BorderPosition(2);
        public static final BorderPosition ROW_LABELS_BOTTOM_BORDER = new BorderPosition(3);
        public static final BorderPosition ROW_LABELS_LEFT_BORDER = new BorderPosition(4);
        public static final BorderPosition ROW_LABELS_RIGHT_BORDER = new BorderPosition(5);
        public static final BorderPosition COLUMN_LABELS_VERTICAL_LINES = new BorderPosition(6);
        public static final BorderPosition COLUMN_LABELS_HORIZONTAL_LINES = new BorderPosition(7);
        public static final BorderPosition COLUMN_LABELS_TOP_BORDER = new BorderPosition(8);
        public static final BorderPosition COLUMN_LABELS_BOTTOM_BORDER = new BorderPosition(9);
        public static final BorderPosition COLUMN_LABELS_LEFT_BORDER = new BorderPosition(10);
        public static final BorderPosition COLUMN_LABELS_RIGHT_BORDER = new BorderPosition(11);
        public static final BorderPosition CELLS_VERTICAL_LINES = new BorderPosition(12);
        public static final BorderPosition CELLS_HORIZONTAL_LINES = new BorderPosition(13);
        public static final BorderPosition CELLS_BOTTOM_BORDER = new BorderPosition(14);
        public static final BorderPosition CELLS_RIGHT_BORDER = new BorderPosition(15);
        public static final BorderPosition ROW_GRAND_TOTAL_CELL = new BorderPosition(16);
        public static final BorderPosition ROW_GRAND_TOTAL_LABEL = new BorderPosition(17);
        public static final BorderPosition COLUMN_GRAND_TOTAL_CELL = new BorderPosition(18);
        public static final BorderPosition COLUMN_GRAND_TOTAL_LABEL = new BorderPosition(19);

        private BorderPosition(int index) {
            this.index = index;
        }

        public static BorderPosition fromIndex(int index) {
            switch (index) {
                case -1:
                    return UNDEFINED;
                case 0:
                    return ROW_LABELS_VERTICAL_LINES;
                case 1:
                    return ROW_LABELS_HORIZONTAL_LINES;
                case 2:
                    return ROW_LABELS_TOP_BORDER;
                case 3:
                    return ROW_LABELS_BOTTOM_BORDER;
                case 4:
                    return ROW_LABELS_LEFT_BORDER;
                case 5:
                    return ROW_LABELS_RIGHT_BORDER;
                case 6:
                    return COLUMN_LABELS_VERTICAL_LINES;
                case 7:
                    return COLUMN_LABELS_HORIZONTAL_LINES;
                case 8:
                    return COLUMN_LABELS_TOP_BORDER;
                case 9:
                    return COLUMN_LABELS_BOTTOM_BORDER;
                case 10:
                    return COLUMN_LABELS_LEFT_BORDER;
                case 11:
                    return COLUMN_LABELS_RIGHT_BORDER;
                case 12:
                    return CELLS_VERTICAL_LINES;
                case 13:
                    return CELLS_HORIZONTAL_LINES;
                case 14:
                    return CELLS_BOTTOM_BORDER;
                case 15:
                    return CELLS_RIGHT_BORDER;
                case 16:
                    return ROW_GRAND_TOTAL_CELL;
                case 17:
                    return ROW_GRAND_TOTAL_LABEL;
                case 18:
                    return COLUMN_GRAND_TOTAL_CELL;
                case 19:
                    return COLUMN_GRAND_TOTAL_LABEL;
                default:
                    com.dranetor.reports.common.debug.Assertions.check(false);
                    return new BorderPosition(index);
            }
        }

        /**
         * Accepts -1 as well, although getBorder and the other lookups assert against it.
         */
        public static boolean isValid(int index) {
            return index >= -1 && index <= 19;
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Indexes outside -1 to 19 print as "?".
         */
        public String toString() {
            switch (this.index) {
                case -1:
                    return "undefined";
                case 0:
                    return "rowLabelsVerticalLines";
                case 1:
                    return "rowLabelsHorizontalLines";
                case 2:
                    return "rowLabelsTopBorder";
                case 3:
                    return "rowLabelsBottomBorder";
                case 4:
                    return "rowLabelsLeftBorder";
                case 5:
                    return "rowLabelsRightBorder";
                case 6:
                    return "columnLabelsVerticalLines";
                case 7:
                    return "columnLabelsHorizontalLines";
                case 8:
                    return "columnLabelsTopBorder";
                case 9:
                    return "columnLabelsBottomBorder";
                case 10:
                    return "columnLabelsLeftBorder";
                case 11:
                    return "columnLabelsRightBorder";
                case 12:
                    return "cellsVerticalLines";
                case 13:
                    return "cellsHorizontalLines";
                case 14:
                    return "cellsBottomBorder";
                case 15:
                    return "cellsRightBorder";
                case 16:
                    return "rowGrandTotalCell";
                case 17:
                    return "rowGrandTotalLabel";
                case 18:
                    return "columnGrandTotalCell";
                case 19:
                    return "columnGrandTotalLabel";
                default:
                    return "?";
            }
        }
    }
}
