/*
 * Gives report definition errors their own subclass of ReportDefinitionException, so they can be
 * caught apart from it. Each one is built either from a resource table and message with an
 * optional argument and cause, or from a wrapped CrystalException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Every constructor passes its arguments unchanged to ReportDefinitionException. This class adds
 * no state.
 */
public class ReportDefinitionException2 extends ReportDefinitionException
{
   public ReportDefinitionException2(CrystalResourcesFactory resourceTable, String message)
   {
      super(resourceTable, message);
   }

   public ReportDefinitionException2(CrystalResourcesFactory resourceTable, String message, Throwable cause)
   {
      super(resourceTable, message, cause);
   }

   public ReportDefinitionException2(CrystalResourcesFactory resourceTable, String message, Object argument)
   {
      super(resourceTable, message, argument);
   }

   public ReportDefinitionException2(CrystalResourcesFactory resourceTable, String message, Object argument, Throwable cause)
   {
      super(resourceTable, message, argument, cause);
   }

   public ReportDefinitionException2(CrystalException cause)
   {
      super(cause);
   }
}
