package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.memory.MemoryStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the commands on a chart. setup writes the chart's state into memory through saveStyle
 * and undo reads it back into the same chart through applyStyle; by default the state is the whole
 * chart, and a command that changes less can save less.
 */
public abstract class ChartCommandBase extends ReportCommand
{
    private InputStream savedState;

    protected ChartCommandBase(ReportDocument document, String commandName, ReportObject chart)
    {
        super(document, commandName, chart);
    }

    /**
     * Writes the state undo puts back. applyStyle must read exactly what this writes.
     */
    protected void saveStyle(ReportSectionBase chart, ArchiveWriter writer) throws ArchiveException, SaveLoadException
    {
        chart.save(writer);
    }

    protected void applyStyle(ReportSectionBase chart, ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        chart.load(reader, chart.getSection());
    }

    protected void setup() throws CrystalException
    {
        ReportSectionBase chart = (ReportSectionBase)getTarget();
        MemoryStream buffer = new MemoryStream();
        ArchiveWriter output = new ArchiveWriter(buffer, ReportObjectCodes.objectCode1792);
        try
        {
            saveStyle(chart, output);
        }
        catch (ArchiveException e)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2",
                new String[] {getCommandName(), chart.getName()});
        }
        finally
        {
            output.close();
        }
        // The stream is taken after the writer is closed, so it holds everything written.
        savedState = buffer.getInputStream();
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        ReportSectionBase chart = (ReportSectionBase)getTarget();
        // Without a saved state the command never ran, and there is nothing to put back.
        if (savedState == null)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "CantUndoDueToPerformFailure");
        }
        ArchiveReader input = null;
        try
        {
            savedState.reset();
            input = new ArchiveReader(savedState, ReportObjectCodes.objectCode1792);
            applyStyle(chart, input);
        }
        catch (IOException | ArchiveException e)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2",
                new String[] {getCommandName(), chart.getName()});
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
        }
    }
}
