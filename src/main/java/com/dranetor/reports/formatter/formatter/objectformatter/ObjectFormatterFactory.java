/*
 * Static helpers that build a ReportLayoutContext. Every overload folds paged and ignorePaging
 * into the one flag the context takes, and they differ only in that flag, the pass, and whether
 * saved records are given.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.saveddata.records.SortedDataView;

/**
 * Makes the layout contexts that format a report definition.
 */
public final class ObjectFormatterFactory
{
    private ObjectFormatterFactory()
    {
    }

    /**
     * @return the layout context of a paginated report, on its first pass
     */
    public static LayoutContext createLayoutContext(ReportDefinition reportDefinition, ViewContext viewContext)
    {
        // Same as create with paged true, ignorePaging false and firstPass true: the context gets
        // the flag false, the first pass, and no records.
        return create(reportDefinition, viewContext, true, false, true);
    }

    /**
     * @param records the report's saved data, whose records the details print
     * @return the layout context of a paginated report on its saved data, on its first pass
     */
    public static LayoutContext createLayoutContext(ReportDefinition reportDefinition, ViewContext viewContext,
                                                    SortedDataView records)
    {
        // Matches the two-argument form, except that the saved records are passed; the flag is
        // false and the pass is the first.
        return new ReportLayoutContext(reportDefinition, viewContext, false, true, records);
    }

    /**
     * @param paged true to lay the report out on pages
     * @param ignorePaging true to lay every section out whole, whatever paged says
     * @param firstPass true for the first formatting pass over the report
     */
    public static LayoutContext create(ReportDefinition reportDefinition, ViewContext viewContext,
                                       boolean paged, boolean ignorePaging, boolean firstPass)
    {
        // The flag is ignorePaging || !paged: paged true with ignorePaging false gives false, and
        // every other pairing gives true.
        return new ReportLayoutContext(reportDefinition, viewContext, ignorePaging || !paged, firstPass, null);
    }

    /**
     * @param records the report's saved data, whose records the details print
     */
    public static LayoutContext create(ReportDefinition reportDefinition, ViewContext viewContext,
                                       boolean paged, boolean ignorePaging, boolean firstPass, SortedDataView records)
    {
        // Same flag as the overload above, with the saved records passed through.
        return new ReportLayoutContext(reportDefinition, viewContext, ignorePaging || !paged, firstPass, records);
    }
}
