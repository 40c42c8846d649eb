/*
 * A cursor over totaller nodes whose navigation methods (next, previous, skip, rewind, last,
 * withOffset and withSpacing) each return a TotallerCursor. It reports level, depth, order, count,
 * start and index, reads the node's name, value and label, evaluates chart items, exposes its
 * formulas and settings context, and can open a Totaller for a chart data source. The reads that
 * evaluate report failure as TotallerException.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;

public interface TotallerCursor {
   boolean isNested();

   int getLevel();

   TotallerCursor withOffset(int offset);

   TotallerCursor withSpacing(int spacing);

   TotallerCursor next();

   TotallerCursor previous();

   boolean isEmpty();

   TotallerCursor skip();

   TotallerCursor rewind();

   TotallerCursor last();

   int getCount();

   int computeIndex(boolean rows);

   void setIndex(int index);

   int getIndex();

   ReportSettings getContext();

   boolean hasMore();

   String getName() throws TotallerException;

   Value getValue() throws TotallerException;

   Value evaluate(ChartItemRef item) throws TotallerException;

   DataField2 getFormula();

   DataField2 getDefaultFormula();

   Totaller openTotaller(ChartDataSource source) throws TotallerException;

   void addEntry(String name, boolean first, boolean second);

   int getDepth();

   int getOrder();

   int getSize3();

   int getStart();

   String getLabel() throws TotallerException;

   /**
    * The number of further nodes the cursor's node spans beside its own.
    */
   int getSpan();
}
