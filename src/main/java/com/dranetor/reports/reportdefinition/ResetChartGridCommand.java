package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

/**
 * <p>Command Manager for resetting the data grid of a chart.</p>
 * <p>Persistance is not required for this class, since only one instance
 * of a command is ever active on the command stack at a time.</p>
 *
 */
public class ResetChartGridCommand extends ReportCommand
{

   /**
    * The DETAIL default is always replaced by the constructor with the validated type.
    */
   private ReportKind chartType = ReportKind.DETAIL;

   /**
    * Constructor
    *
    * @param theModel ReportDocumentBase object which stores all the report information
    * @param name The name of the command.
    * @param theGraphObject_ The graph whose grid is to be reset.
    * @param newGraphType_ The new graph type.
    */
   private ResetChartGridCommand(
      ReportDocument theModel,
      String name,
      ReportObject theGraphObject_,
      ReportKind newGraphType_)
   {
      super(theModel, name, theGraphObject_);
      setTarget(theGraphObject_);
      chartType = newGraphType_;
   }

   /**
    * Create a new command instance to reset the contents of the chart data grid.
    *
    * @param theGraphObject_ The ReportObjectBase of the graph being operated on.
    * @param newGraphType The ChartType of the new chart
    * @throws com.dranetor.reports.common.CommandException If parameters are invalid.
    */
   public static com.dranetor.reports.common.Command createResetChartGrid(
      GraphObject theGraphObject_, ReportKind newGraphType)
      throws com.dranetor.reports.common.CommandException
   {
      if (theGraphObject_ == null || newGraphType == null)
      {
         throw new com.dranetor.reports.common.CommandException();
      }
      // Only DETAIL, GROUP and CROSS_TAB are accepted. Any other ReportKind fails before a command
      // is built.
      if (newGraphType != ReportKind.DETAIL
         && newGraphType != ReportKind.GROUP
         && newGraphType != ReportKind.CROSS_TAB)
         {
            throw new com.dranetor.reports.common.CommandException(ReportDefinitionResources.getFactory(), "InvalidChartType");
         }
      ResetChartGridCommand command =
         new ResetChartGridCommand(
            theGraphObject_.getReportDocument(),
            "ResetChartGridCommand",
            theGraphObject_,
            newGraphType);

      return command;

   }
   /**
    * Do nothing.
    */
   public void update() throws com.dranetor.reports.common.CommandException {
    // Overrides completion with no action.
    ;
   }
   /**
    * Reset the data of the graph to a new chart definition of the chosen type,
    * keeping the options of the current chart.
    */
   protected final void perform() throws CrystalException
   {
      // The cast holds because the factory only accepts GraphObject targets.
      GraphObject theGraph = (GraphObject)getTarget();
      GraphData theGraphData =
         theGraph.getGraphData();
      // A fresh chart definition of the chosen type replaces the current one. Only the options are
      // carried over, so every other setting of the old chart is dropped.
      ChartReportObjectBase chartDef =
         ChartReportObjectBase.create(chartType, getModel());

      chartDef.setOptions(theGraph.getCurrentChart().getOptions());
      theGraphData.setChartData(chartDef);
      // The model is marked modified only after the new chart has been installed.
      getDocument().setModified(true);
   }
}
