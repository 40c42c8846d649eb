package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.dataengine.DataEngineException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;
import com.dranetor.reports.formatter.formatter.DefaultPaginationStrategy;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutContext;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectFormatterFactory;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.totaller.TotallerCursor;

import org.apache.log4j.Logger;

/**
 * Base class for Paginator
 *
 */
public class PaginatorBase
{

  protected static final Logger logger =
      Logger.getLogger("com.dranetor.reports.formatter.formatter.paginator");

  // the reportdefinition
  protected final ReportDefinition reportDefinition;

  // options for the DataEngine
  protected ViewContext dataEngineOptions;

  // the PaginationStrategy
  protected final PaginationStrategy paginationStrategy;

  // the ObjectsFormatter
  protected LayoutContext objectFormatter;

  // Whether the last section has been processed
  protected boolean complete = false;

  /**
   * Protected constructor.
   * @param repDef the reportdefinition
   * @param dataEngineOptions the options for the DataEngine
   * @param layoutContext an implementation of the LayoutContext interface
   * @param paginationStrategy the PaginationStrategy
   * @throws FormatterException when the objectFormatter cannot be created.
   */
  protected PaginatorBase(ReportDefinition repDef, ViewContext dataEngineOptions,
                          LayoutContext layoutContext, PaginationStrategy paginationStrategy)
      throws FormatterException
  {
    // Only the report definition is required; a null for any other argument is replaced by a
    // default below.
    if (repDef == null)
    {
      throw new NullPointerException();
    }
    // Defaults: ViewContext.DEFAULT for the options, a layout context from ObjectFormatterFactory,
    // and a DefaultPaginationStrategy for the report definition.
    this.reportDefinition = repDef;
    // set dataengineoptions
    this.dataEngineOptions =
        dataEngineOptions == null ? ViewContext.DEFAULT : dataEngineOptions;

    // set the ObjectFormatter
    objectFormatter = layoutContext == null ? ObjectFormatterFactory.createLayoutContext(
        repDef, this.dataEngineOptions) : layoutContext;

    // set the paginationstrategy
    this.paginationStrategy =
        paginationStrategy == null ? new DefaultPaginationStrategy(repDef)
                                   : paginationStrategy;

  }

  /**
   * Returns a totaller holding the most up-to-date totaller values.
   * @param settings the report settings
   * @return a totaller holding the most up-to-date totaller values.
   * @throws DataEngineException if there is no objectFormatter
   */
  public TotallerCursor getTotallerForSettings(ReportSettings settings)
      throws DataEngineException
  {
    // objectFormatter is protected and not final, so a subclass can clear it. A missing formatter
    // is reported as a DataEngineException keyed "UnexpectedFormattingError" rather than a
    // NullPointerException.
    if (objectFormatter == null)
    {
      throw new DataEngineException(FormatterResources.getFactory(),
                                    "UnexpectedFormattingError");
    }
    return objectFormatter.getTotallerForSettings(settings);
  }

  /**
   * Return a totaller containing the totaller values at the bottom of the page
   * @param pageN page number (this is the absolute page number)
   * @param verticalPageN vertical page number
   * @param horizontalPageN horizontal page number
   * @return a totaller cursor containing the values
   * @exception DataEngineException if there is no objectFormatter
   */
  public TotallerCursor getTotallerForPage(int pageN, int verticalPageN, int horizontalPageN)
      throws DataEngineException
  {
    // Same guard as getTotallerForSettings. The page numbers are passed to the layout context
    // unchecked.
    if (objectFormatter == null)
    {
      throw new DataEngineException(FormatterResources.getFactory(),
          "UnexpectedFormattingError");
    }
    return objectFormatter.getTotallerForPage(pageN, verticalPageN, horizontalPageN);
  }
  /**
   * Get the report settings.
   */
  public ReportSettings getReportSettings()
  {
    // The constructor replaces a null ViewContext with ViewContext.DEFAULT, so this field is
    // non-null unless a subclass reassigns it.
    return dataEngineOptions.getSettings();
  }
}
