package com.dranetor.reports.totaller;

import com.dranetor.reports.common.ReportSettings;

/**
 * Setters only, so settings flow into the implementation and are never read back here.
 */
public interface TotallerFormat {
   void setVisible(boolean visible);

   void setEnabled(boolean enabled);

   void setAlignment(int alignment);

   void setSorted(boolean sorted);

   void setIndent(int indent);

   void setContext(ReportSettings path);

   void setOption(int option, boolean enabled);

   void setMode(int mode);

   void setBounds(int start, int end);

   void setSelected(boolean selected);

   void setFirst(boolean first);

   void setLast(boolean last);

   void setPath(ReportSettings path);

   /**
    * The number of groups that start at the first position of the range.
    */
   void setLeadingCount(int count);

   /**
    * The number of groups that end at the last position of the range.
    */
   void setTrailingCount(int count);

   void setEntry(int index, int value);

   void setPosition(int position);
}
