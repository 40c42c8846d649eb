/*
 * Wraps, as a command, the act of applying a chart style template given as raw bytes to a graph
 * object. create rejects a null graph or null bytes and binds the command to the graph's own
 * report document. perform hands the bytes to applyTemplate on the graph settings. applyStyle and
 * saveStyle read or write the settings of a section's chart element through an archive. dispose
 * drops the byte array and then runs the base class cleanup.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class ApplyChartStyleTemplateCommand extends ChartCommandBase
{
   protected byte[] templateBytes;

   private ApplyChartStyleTemplateCommand(ReportDocument reportDocument, GraphObject graphObject, byte[] templateBytes)
   {
      super(reportDocument, "ApplyChartStyleTemplateCommand", graphObject);
      this.templateBytes = templateBytes;
   }

   /**
    * Either argument being null throws a CommandException with no message, so a built command
    * always holds a graph and a template.
    */
   public static Command create(GraphObject graphObject, byte[] templateBytes) throws CommandException
   {
      if (graphObject != null && templateBytes != null)
      {
         return new ApplyChartStyleTemplateCommand(graphObject.getReportDocument(), graphObject, templateBytes);
      }
      else
      {
         throw new CommandException();
      }
   }

   public void validate()
   {
   }

   /**
    * The chart element must be the graph data of a graph, or the cast fails. The same holds for
    * saveStyle.
    */
   protected void applyStyle(ReportSectionBase rsb, ArchiveReader reader) throws ArchiveException, SaveLoadException
   {
      GraphData sf = (GraphData)rsb.getChartElement();
      sf.getSettings().readFrom(reader);
   }

   protected void saveStyle(ReportSectionBase rsb, ArchiveWriter writer) throws ArchiveException, SaveLoadException
   {
      GraphData sf = (GraphData)rsb.getChartElement();
      sf.getSettings().writeTo(writer);
   }

   protected void perform() throws CrystalException
   {
      ((GraphObject)this.getTarget()).getGraphSettings().applyTemplate(this.templateBytes);
   }

   protected void dispose()
   {
      // Clearing the field drops this command's reference to the template bytes before the base
      // class dispose runs.
      this.templateBytes = null;
      super.dispose();
   }
}
