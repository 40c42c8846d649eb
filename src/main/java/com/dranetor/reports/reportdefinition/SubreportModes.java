package com.dranetor.reports.reportdefinition;

/**
 * The subreport options of a report document. A subreport's own options tell how it is shown in
 * its main report; the options of a main report give the mode its subreports take by default.
 */
public class SubreportModes
{
    /**
     * How a subreport is shown in its main report.
     */
    public enum SubreportMode
    {
        /** No mode: not a mode a subreport can be given. */
        NONE,
        /** The subreport is formatted in place, where its object stands. */
        IN_PLACE,
        /** The subreport shows as a link and is formatted only when it is asked for. */
        ON_DEMAND
    }

    /**
     * The mode; a subreport is shown in place until it is told otherwise.
     */
    public SubreportMode mode = SubreportMode.IN_PLACE;
}
