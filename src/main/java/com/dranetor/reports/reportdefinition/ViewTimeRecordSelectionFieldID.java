/*
 * A single shared field ID whose resolve returns the data field of the record set obtained from
 * the factory.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Field ID that stands for the view time record selection formula.
*/
public class ViewTimeRecordSelectionFieldID extends FormulaField2
{
    /**
     * The constructor is private, so getInstance gives the only instance.
     */
    private static final ViewTimeRecordSelectionFieldID INSTANCE
        = new ViewTimeRecordSelectionFieldID();

    private ViewTimeRecordSelectionFieldID() {}

    public String toString()
    {
        return "ViewTimeRecordSelectionFormulaFieldID";
    }

    public static ViewTimeRecordSelectionFieldID getInstance()
    {
        return ViewTimeRecordSelectionFieldID.INSTANCE;
    }

    public DataField2 resolve(ReportObjectFactory factory)
    {
        return factory.createRecordSet().getDataField();
    }
}
