/*
 * While a grid is formatted, remembers the data row at which a flagged group level last changed,
 * along with the first row of the grid at that moment. track is called for each data position. It
 * first drops the remembered row once that row's group changes. It then scans the pagination
 * strategy's group level flags for the lowest-numbered flagged level that changed since the
 * previous call, and records the current row there. getGridRow and getTrackedRow return these
 * rows, or null while tracking is disabled.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.DataEngineException;
import com.dranetor.reports.dataengine.DataPosition;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;

class PageRowTracker
{
    private ReportSettings previousSettings = null;
    private DataPosition gridRow = null;
    private DataPosition trackedRow = null;
    private boolean enabled = true;
    private ReportSettings trackedSettings = null;
    private int trackedIndex = 0;
    private final PaginationStrategy paginationStrategy;

    PageRowTracker (final PaginationStrategy paginationStrategy)
    {
        this.paginationStrategy = paginationStrategy;
    }

    /**
     * setEnabled(false) hides both rows without clearing them; enabling tracking again shows them
     * again.
     */
    DataPosition getGridRow ()
    {
        return this.enabled ? this.gridRow : null;
    }

    DataPosition getTrackedRow ()
    {
        return this.enabled ? this.trackedRow : null;
    }

    void setEnabled (final boolean enabled)
    {
        this.enabled = enabled;
    }

    private boolean canTrack (final LayoutContext layoutContext, final AbstractGridFormatter abstractGridFormatter)
    {
        final DataPosition position = layoutContext.getDataPosition ();
        if (position.isEndOfData())
        {
            return false;
        }

        final DataPosition nextPosition = abstractGridFormatter.getNextDataPosition(false, false);
        // Tracking needs a detail or group section row, and the grid must also report a next data
        // position.
        return ((position.getSectionCode().isDetail() || position.getSectionCode().isGroupSection()) && null != nextPosition);
    }

    void track (final LayoutContext layoutContext, final AbstractGridFormatter abstractGridFormatter)
    {
        if (!this.paginationStrategy.isEnabled())
        {
            return;
        }

        final DataPosition position = layoutContext.getDataPosition();
        if (position.isEndOfData() || position.isStartOfData())
        {
            return;
        }

        ReportSettings settings = null;
        try
        {
            settings = layoutContext.getReportSettings();
        }
        catch (final DataEngineException ex)
        {
            Assertions.check(false, ex.getMessage());
        }

        if (settings == null)
        {
            return;
        }

        // Forget the tracked row once its group has changed.
        if (this.trackedRow != null)
        {
            boolean groupChanged = false;
            // A tracked level deeper than the current row's level counts as a changed group, as
            // does a change at that level itself.
            if (this.trackedIndex <= settings.getLevel())
            {
                try
                {
                    groupChanged = SectionFormatter.hasGroupChanged(this.trackedSettings, settings, this.trackedIndex);
                }
                catch (final IndexOutOfBoundsException ex)
                {
                    Assertions.check(false);
                }
            }
            else
            {
                groupChanged = true;
            }

            if (groupChanged)
            {
                this.trackedRow = null;
                this.gridRow = null;
                this.trackedSettings = null;
                this.trackedIndex = 0;
                this.enabled = true;
            }
        }

        // Find the first flagged group level that changed since the previous row.
        if (this.canTrack(layoutContext, abstractGridFormatter))
        {
            final boolean[] levelFlags = this.paginationStrategy.getGroupLevelFlags();
            boolean levelChanged = false;
            // For flags {false, true} with both rows at level 2, level 1 is skipped and level 2 is
            // compared. A current row shallower than a flagged level ends the scan with no change,
            // while a missing or shallower previous row counts as changed.
            int i = 1;
            while (i <= levelFlags.length)
            {
                if (levelFlags[i - 1])
                {
                    if (settings.getLevel() < i)
                    {
                        break;
                    }
                    if (this.previousSettings == null || this.previousSettings.getLevel() < i)
                    {
                        levelChanged = true;
                        break;
                    }
                    try
                    {
                        levelChanged = SectionFormatter.hasGroupChanged(this.previousSettings, settings, i);
                    }
                    catch (final IndexOutOfBoundsException ex2)
                    {
                        Assertions.check(false);
                    }
                    if (levelChanged)
                    {
                        break;
                    }
                }
                ++i;
            }
            if (levelChanged)
            {
                boolean shouldUpdate = true;
                // An active tracked row is replaced only by a change at its own level or a
                // lower-numbered level; with trackedIndex 2, a level 1 change replaces it but a
                // level 3 change does not.
                if (this.trackedRow != null && this.enabled)
                {
                    shouldUpdate = (this.trackedIndex >= i);
                }
                if (shouldUpdate)
                {
                    // Recording i is correct because levelChanged is only true after a break, so i
                    // is the level that changed.
                    this.gridRow = this.selectRow(abstractGridFormatter);
                    this.trackedRow = position;
                    this.trackedSettings = settings;
                    this.trackedIndex = i;
                    this.enabled = true;
                }
            }
        }

        if (!position.isEndOfData())
        {
            // The current settings become the baseline for the next call's comparison.
            this.previousSettings = settings;
        }
    }

    private DataPosition selectRow (final AbstractGridFormatter abstractGridFormatter)
    {
        // If the first position is missing or is the start of data, the lookup is repeated with
        // its first argument set to true.
        DataPosition row = abstractGridFormatter.getFirstDataPosition(false, false);
        if (null == row || row.isStartOfData())
        {
            row = abstractGridFormatter.getFirstDataPosition(true, false);
        }
        return row;
    }

    static class RowPair
    {
        /**
         * Holds two data positions as an immutable pair.
         */
        public final DataPosition first;
        public final DataPosition second;

        RowPair (final DataPosition first, final DataPosition second)
        {
            this.first = first;
            this.second = second;
        }
    }
}
