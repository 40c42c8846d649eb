/*
 * Holds a report layout object and a style source, and exposes its entries as plain and sorted
 * item lists.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.reportdefinition.ObjectNameSource;
import com.dranetor.reports.reportdefinition.ReportObject;

import java.util.ArrayList;

public interface LayoutContainer {
   ReportObject getLayout();

   void setEntries(ArrayList entries);

   ArrayList getSortedItems();

   ArrayList getItems();

   void setLayout(ReportObject layout);

   ObjectNameSource getStyle();
}
