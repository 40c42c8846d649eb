/*
 * Provides one shared field object whose toString yields a fixed name and which resolves, through
 * a given ReportObjectFactory, to the primary field of the record set that factory creates.
 */
package com.dranetor.reports.reportdefinition;

public class RecordSelectionFormulaFieldId extends FormulaField2
{
    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final RecordSelectionFormulaFieldId instance = new RecordSelectionFormulaFieldId();

    private RecordSelectionFormulaFieldId() {
    }

    /**
     * @return "RecordSelectionFormulaFieldID"
     */
    @Override
    public String toString() {
        return "RecordSelectionFormulaFieldID";
    }

    public static RecordSelectionFormulaFieldId getInstance() {
        return instance;
    }

    /**
     * Returns the record selection formula field obtained through the provided
     * <code>ReportObjectFactory</code>.
     */
    public DataField2 resolve(ReportObjectFactory reportObjectFactory) {
        return reportObjectFactory.createRecordSet().getPrimaryField();
    }
}
