/*
 * Receives a value bound to a data field; one is passed to TotallerSource.process.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.DataField2;

public interface ValueBinder {
   void bindValue(DataField2 field, Value value);
}
