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
}
