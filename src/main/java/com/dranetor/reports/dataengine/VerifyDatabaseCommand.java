/*
 * Verifies the data interfaces of a report, and optionally of its subreports, against a map of
 * FieldMappings keyed by subreport name, with "" for the main report. perform fills results,
 * verified and modified, which callers read through the getters after the command has run. With
 * subreports, a first pass calls verify with openPencesOnly true on every report and records each
 * result. Only if all of them succeed does a second pass call verify with false, and that pass
 * decides verified and modified.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.CommandLog;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.VerifyResult;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldMapping;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VerifyDatabaseCommand extends DetailSectionFormatter {

    private static final String COMMAND_NAME = "VerifyDatabaseExCommand";
    /**
     * Trace logging is guarded by isEnabledFor, so the argument strings are built only when
     * tracing is on.
     */
    private static Logger LOG = Logger.getLogger(LOGGER_NAME +"."+COMMAND_NAME);
    private Map mapping;
    private boolean includeSubreports;
    private Map results;
    private boolean verified;
    private boolean modified;


    /**
     * A null report document throws InvalidArgumentException. A null mapping is allowed, and every
     * report then verifies with a null FieldMapping.
     */
    public static Command create(ReportDocument reportDocument, Map mapping, boolean includeSubreports) throws InvalidArgumentException {
        if (LOG.isEnabledFor(TRACE_LEVEL)) {
            Object[] args = new Object[]{"mapping=" + mapping, "includeSubreports=" + includeSubreports};
            CommandLog.logEnterExitWithArgs(LOG, TRACE_LEVEL, COMMAND_NAME, null, true, reportDocument, args);
        }

        if (reportDocument == null) {
            throw new InvalidArgumentException();
        } else {
            Command cmd = new VerifyDatabaseCommand(reportDocument, mapping, includeSubreports);
            // if tracing is enabled, log the created command
            if (LOG.isEnabledFor(TRACE_LEVEL)) {
                CommandLog.logEnterExitWithArgs(LOG, TRACE_LEVEL, COMMAND_NAME, cmd, false, reportDocument, null);
            }

            return cmd;
        }
    }

    private VerifyDatabaseCommand(ReportDocument reportDocument, Map mapping, boolean includeSubreports) {
        super(reportDocument, COMMAND_NAME);

        this.mapping = mapping;
        this.includeSubreports = includeSubreports;
    }


    protected void perform() throws CrystalException {
        if (LOG.isEnabledFor(TRACE_LEVEL)) {
            CommandLog.logPerform(LOG, TRACE_LEVEL, COMMAND_NAME, this, true, document);
        }

        // results is created fresh on each perform, so getResults returns null until the command
        // has run.
        results = new HashMap();
        if (includeSubreports && (document.getSubreportCount() > 0)) {

            // first pass
            verified = true;
            // In the subreport path only first-pass results are stored in results, under "" for
            // the main report and under each subreport's name.
            VerifyResult equivalentInterface = getDataInterface(document, true);
            verified &= equivalentInterface.isSuccessful();
            results.put("", equivalentInterface);

            int subCount = document.getSubreportCount();
            for (int i = 0; i < subCount; i++) {
                ReportDocument subDocument = document.getSubreport(i);
                VerifyResult dataInterface = getDataInterface(subDocument, true);
                verified &= dataInterface.isSuccessful();
                results.put(subDocument.getName(), dataInterface);
            }

            // second pass
            if (verified) {
                VerifyResult dataInterface = getDataInterface(document, false);
                // Plain assignment is correct here because the first pass left verified true. The
                // subreport results are then ANDed in, and modified is ORed.
                verified = dataInterface.isSuccessful();
                modified = dataInterface.isModified();

                int subCount2 = document.getSubreportCount();
                for (int i = 0; i < subCount2; i++) {
                    ReportDocument subDocument = document.getSubreport(i);
                    dataInterface = getDataInterface(subDocument, false);
                    verified &= dataInterface.isSuccessful();
                    modified |= dataInterface.isModified();
                }
            }

        } else {
            // Used when subreports are excluded or there are none. A single verify call with
            // openPencesOnly false both records the result and sets both flags.
            VerifyResult dataInterface = getDataInterface(document, false);
            results.put("", dataInterface);
            verified = dataInterface.isSuccessful();
            modified = dataInterface.isModified();
        }

        // Modification is only expected when verification succeeded. A failed verification that
        // still changed the report trips this assertion.
        Assertions.check(verified || !modified, "report modified in unsuccessful verification");


        if (LOG.isEnabledFor(TRACE_LEVEL)) {
            CommandLog.logPerform(LOG, TRACE_LEVEL, COMMAND_NAME, this, false, document);
        }
    }

    private VerifyResult getDataInterface(ReportDocument reportDocument, boolean openPencesOnly) throws DataEngineException{

        // the part of the mapping for this document; the main report uses the key ""
        FieldMapping mappingForReport = (mapping == null) ? null :
              (FieldMapping)mapping.get(reportDocument.isMainReport()? "": reportDocument.getName());

        DataInterface dataInterface = (DataInterface)reportDocument.getDataInterface();
        return dataInterface.verify(mappingForReport, openPencesOnly);
    }

    /**
     * Returns false so the command never asks to be skipped.
     */
    protected boolean shouldSkip() {
        return false;
    }

    public boolean isModified() {
        return modified;
    }

    public Map getResults() {
        return results;
    }

    public boolean isVerified() {
        return verified;
    }

}
