/*
 * Gives each data engine command a shared logger name, DEBUG as its trace level, and the document
 * it works on. The document is kept in a field of its own as well as being passed to
 * ReportCommandBase with the command's name.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.ReportCommandBase;
import com.dranetor.reports.reportdefinition.ReportDocument;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Base of the data engine's commands: a report command that logs under the data engine's name at
 * its trace level, with the document it acts on at hand.
 */
public abstract class DetailSectionFormatter extends ReportCommandBase
{
    protected static final String LOGGER_NAME = "com.dranetor.reports.dataengine.Command";
    protected static final Priority TRACE_LEVEL = Level.DEBUG;

    protected final ReportDocument document;

    protected DetailSectionFormatter(ReportDocument document, String commandName)
    {
        super(document, commandName);
        this.document = document;
    }
}
