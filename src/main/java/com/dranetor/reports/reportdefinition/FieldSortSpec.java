package com.dranetor.reports.reportdefinition;

/**
 * <p>FieldSortSpec is a trivial class holding a field, a sort direction and an index.</p>
 *
 */
public class FieldSortSpec 
{
    DataField2 field = null;
    ReportObjectType direction  = ReportObjectType.FIRST;
    /**
     * The field starts null and index starts at -1 until they are assigned.
     */
    int index  = -1;
}
