/*
 * Builds the pagination flags once from a report definition, one per group, each taken from that
 * group descriptor's repeat-header setting. A separate switch can turn tracking off.
 */
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.reportdefinition.ReportDefinition;

/**
 * The pagination strategy of a report definition: a group level is tracked when its group header
 * repeats on each new page.
 */
public class DefaultPaginationStrategy implements PaginationStrategy
{
    private final boolean enabled;
    private final boolean[] groupLevelFlags;

    public DefaultPaginationStrategy(ReportDefinition reportDefinition)
    {
        this(reportDefinition, true);
    }

    /**
     * @param enabled false to track no group level whatever the report says
     */
    public DefaultPaginationStrategy(ReportDefinition reportDefinition, boolean enabled)
    {
        // The array length equals the group total, so a report without groups gives an empty
        // array.
        groupLevelFlags = new boolean[reportDefinition.getGroupTotal()];
        for (int i = 0; i < groupLevelFlags.length; i++)
        {
            groupLevelFlags[i] = reportDefinition.getGroupDescriptor(i).isRepeatGroupHeader();
        }
        // Disabling leaves the flags as the definition set them; only isEnabled reports the
        // switch.
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean[] getGroupLevelFlags()
    {
        // Returns the internal array itself, so a caller writing into it changes this strategy's
        // flags.
        return groupLevelFlags;
    }
}
