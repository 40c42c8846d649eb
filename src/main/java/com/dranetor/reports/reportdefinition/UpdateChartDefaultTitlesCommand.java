/*
 * Command that makes a chart's graph data refresh its default titles, with undo putting the six
 * previous title strings back. setup copies the title, subtitle, header, footer, note and source
 * from the graph settings, and undo writes those copies back. Because the fields start as empty
 * strings, setup must have run before undo, or undo writes empty titles.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

public class UpdateChartDefaultTitlesCommand extends ChartCommandBase
{
   private String defaultTitle = "";
   private String defaultSubtitle = "";
   private String defaultHeader = "";
   private String defaultFooter = "";
   private String defaultNote = "";
   private String defaultSource = "";

   private UpdateChartDefaultTitlesCommand(ReportDocument d, ReportObject o)
   {
      super(d, "UpdateChartDefaultTitlesCommand", o);
   }

   protected void perform() throws CrystalException
   {
      ((GraphObject)this.getTarget()).getGraphData().updateDefaultTitles();
   }

   /**
    * A null document or object throws a CommandException with no message, and a non-graph object
    * throws one keyed ChartObjectExpectedError; this keeps the GraphObject casts in setup, perform
    * and undo valid.
    */
   public static UpdateChartDefaultTitlesCommand create(ReportDocument d, ReportSectionBase rso) throws CommandException
   {
      if (d != null && rso != null)
      {
         if (!(rso instanceof GraphObject))
         {
            throw new CommandException(ReportDefinitionResources.getFactory(), "ChartObjectExpectedError");
         }
         else
         {
            return new UpdateChartDefaultTitlesCommand(d, rso);
         }
      }
      else
      {
         throw new CommandException();
      }
   }

   public void validate()
   {
   }

   protected void setup() throws CrystalException
   {
      GraphSettings gs = ((GraphObject)this.getTarget()).getGraphSettings();
      this.defaultTitle = gs.getTitle();
      this.defaultSubtitle = gs.getSubtitle();
      this.defaultHeader = gs.getHeader();
      this.defaultFooter = gs.getFooter();
      this.defaultNote = gs.getNote();
      this.defaultSource = gs.getSource();
   }

   protected void undo()
   {
      GraphSettings gs = ((GraphObject)this.getTarget()).getGraphSettings();
      gs.setTitle(this.defaultTitle);
      gs.setSubtitle(this.defaultSubtitle);
      gs.setHeader(this.defaultHeader);
      gs.setFooter(this.defaultFooter);
      gs.setNote(this.defaultNote);
      gs.setSource(this.defaultSource);
   }
}
