/*
 * Applies a FieldMapping to a report, then gives the report's main document a new data interface.
 * The static create factory stores the mapping in the command. perform passes the mapping to the
 * report definition's field manager and updates the field references. It then builds a new
 * ReportDataInterface for the main document and sets it on that document.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.reportdefinition.ReportCommandBase;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldMapping;

/**
 *  Applies a field mapping to a report and gives it a new data interface.
 */
public class MapFieldsCommand extends ReportCommandBase {

    private static final String COMMAND_NAME = "MapFieldsCommand";

    private FieldMapping mapping;

    public static Command create(ReportDocument reportDocument, FieldMapping mapping) {
            return new MapFieldsCommand(reportDocument, mapping);
    }

    private MapFieldsCommand(ReportDocument reportDocument, FieldMapping mapping) {
            super(reportDocument, COMMAND_NAME);

            this.mapping = mapping;
    }

    protected void perform() throws CrystalException {
        ReportDefinition reportDef = getModel();

        reportDef.getFieldManager().applyMapping(mapping);

        // Field references are updated only after applyMapping has run, so they are rebuilt
        // against the mapped fields.
        reportDef.updateFieldReferences();

        // replace the data interface of the main document
        ReportDocument doc = getDocument().getMainDocument();
        ReportDataInterface dataInterface = (ReportDataInterface) ReportDataInterface.create(doc, true);
        doc.setDataInterface(dataInterface);
    }
}
