/*
 * Holds one range of rows and what a format should receive for rows inside it: a source path, a
 * target position, first and last counts, marked indexes and an index mapping. The setters fill
 * this state, and applyRange copies it into a TotallerFormat only when the given row lies inside
 * the range. setSourcePath must come before setMarked(true), since the marked list is created from
 * the path's level.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.IndexMapping;
import com.dranetor.reports.common.IntVector;
import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.totaller.TotallerFormat;

class RangeState {
    private ReportSettings source = null;
    /**
     * Start, position and length stay -1, -1 and 0 until setRange, and with length 0 applyRange
     * rejects every row.
     */
    private int startIndex = -1;
    private int startPosition = -1;
    private int length = 0;
    /**
     * A count of -1 stops applyRange from flagging the first or last row; the default 0 still
     * flags them.
     */
    private int leadingCount = 0;
    private int trailingCount = 0;
    private boolean hasIndexes = false;
    private IntVector indexes = null;
    private IndexMapping mapping = IndexMapping.EMPTY;

    boolean applyRange(int position, TotallerFormat destination) {
        if (position < this.startIndex || position >= this.startIndex + this.length) {
            return false;
        }
        // Flags are cleared first so a format reused across rows keeps no first or last flag from
        // an earlier row.
        destination.setSelected(false);
        destination.setFirst(false);
        destination.setLast(false);
        destination.setPath(this.source);
        if (position == this.startIndex && this.leadingCount != -1) {
            destination.setFirst(true);
            destination.setLeadingCount(this.leadingCount);
        }
        // The last row is start + length - 1: with start 5 and length 3 that is row 7, while row 6
        // maps to position startPosition + 1.
        if (position == ((this.startIndex + this.length) - 1) && this.trailingCount != -1) {
            destination.setLast(true);
            destination.setTrailingCount(this.trailingCount);
        }
        for (int i = 0; this.hasIndexes && i < this.indexes.size(); i++) {
            destination.setEntry(i, this.indexes.get(i));
        }
        destination.setPosition(this.startPosition + (position - this.startIndex));
        // Mapping entries are written after the marked indexes and from entry 1, so where both set
        // the same entry the mapping wins.
        for (int i2 = 1; i2 <= this.mapping.size(); i2++) {
            destination.setEntry(i2, this.mapping.get(i2));
        }
        return true;
    }

    void setSourcePath(ReportSettings path) {
        this.source = path;
        this.hasIndexes = false;
    }

    void setMarked(int index, boolean flag) {
        if (flag) {
            // The first mark after setSourcePath creates a new list from the path's level, so a
            // null path fails here; unmarking with no list does nothing.
            if (!this.hasIndexes) {
                this.hasIndexes = true;
                this.indexes = new IntVector(this.source.getLevel());
            }
            this.indexes.add(index);
            return;
        }
        if (this.hasIndexes) {
            this.indexes.remove(index);
        }
    }

    void setLeadingCount(int count) {
        this.leadingCount = count;
    }

    void setTrailingCount(int count) {
        this.trailingCount = count;
    }

    void setRange(int start, int position, int length) {
        this.startIndex = start;
        this.startPosition = position;
        this.length = length;
    }

    void remap(int index, int value) {
        // Each call replaces the mapping with the one returned by with; applyRange later writes it
        // out from entry 1.
        this.mapping = this.mapping.with(index, value);
    }
}
