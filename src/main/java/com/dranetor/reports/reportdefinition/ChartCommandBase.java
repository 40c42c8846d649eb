/*
 * Gives chart commands undo by snapshot. setup serialises the target chart into an in-memory
 * archive through saveStyle, and undo feeds that snapshot to applyStyle on the same chart.
 * Subclasses override the two hooks as a pair, since applyStyle must consume exactly the bytes
 * that saveStyle produced. GroupHelper holds the checks on where a chart may be grouped.
 */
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
    /**
     * Null until setup succeeds; undo treats null as a command that never ran.
     */
    private InputStream savedState;

    protected ChartCommandBase(ReportDocument document, String commandName, ReportObject chart)
    {
        super(document, commandName, chart);
    }

    /**
     * The group level the chart is grouped on: the group number of its section, 0 in the report
     * header or footer.
     */
    protected int getGroupLevel()
    {
        return ((ReportSectionBase)getTarget()).getSection().getGroupNumber();
    }

    /**
     * Writes the state undo puts back. applyStyle must read exactly what this writes.
     */
    protected void saveStyle(ReportSectionBase chart, ArchiveWriter writer) throws ArchiveException, SaveLoadException
    {
        // The default writes the whole chart, type code first.
        chart.write(writer);
    }

    protected void applyStyle(ReportSectionBase chart, ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        // write starts with the type code, which the chart's own read expects to be read already.
        reader.readShort();
        chart.read(reader, (FieldObjectSource) chart.getSection());
    }

    /**
     * Checks on the grouping of a chart, shared by the chart commands.
     */
    protected static class GroupHelper
    {
        /**
         * A chart is grouped by the section it is in: a group section, or the report header or
         * footer for the whole report.
         */
        void validate(GraphObject chart) throws SaveLoadException
        {
            ReportSection section = chart.getSection();
            // Any section other than a group section, the report header or the report footer is
            // refused with the InsertOnlyInGroupSectionOrReportHeaderFooters message.
            if (!(section.isGroupSection() || section.isReportHeader() || section.isReportFooter()))
            {
                throw new SaveLoadException(ReportDefinitionResources.getFactory(), "InsertOnlyInGroupSectionOrReportHeaderFooters", "Chart");
            }
        }

        /**
         * Keeping the existing grouping needs a chart that has one.
         */
        void validate(GraphObject chart, boolean keepExisting) throws SaveLoadException
        {
            // Without keepExisting there is nothing to check; with it, the chart's group settings
            // must be enabled.
            if (keepExisting && !chart.getChartElement().getGroupSettings().isEnabled())
            {
                throw new SaveLoadException(ReportDefinitionResources.getFactory(), "InvalidGroupCondition");
            }
        }
    }

    /**
     * One instance is shared by all commands, since GroupHelper keeps no state.
     */
    protected static final GroupHelper groupHelper = new GroupHelper();

    protected void setup() throws CrystalException
    {
        ReportSectionBase chart = (ReportSectionBase)getTarget();
        MemoryStream buffer = new MemoryStream();
        // The writer uses objectCode1792, the same code that undo builds its reader with.
        ArchiveWriter output = new ArchiveWriter(buffer, ReportObjectCodes.objectCode1792);
        try
        {
            saveStyle(chart, output);
        }
        catch (ArchiveException e)
        {
            // An archive error becomes a ReportDefinitionException naming the command and the
            // chart; the finally block still closes the writer.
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
        // The base undo runs first, before the chart's state is put back.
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
            // reset takes the stream back to its mark before each read, so that a later undo can
            // read the snapshot again.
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
            // The reader stays null when reset or its construction throws, so it is closed only
            // when it was made.
            if (input != null)
            {
                input.close();
            }
        }
    }
}
