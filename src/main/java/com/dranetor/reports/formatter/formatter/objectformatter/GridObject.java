/*
 * Exposes a grid's sorting, grouping, fields, spans, offsets and row count to the record
 * formatting code by reading them from the grid definition held as layout info. Each accessor
 * casts layoutInfo to GridDefinition, so the layout info for the given report element must be one.
 * A grid always reports itself breakable.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.GridDefinition;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.TextObject;

import java.util.List;

public class GridObject
  extends RecordFormatter
{
  GridObject(ContainerFormatObject parent, ReportElement rptObj, int sectionOffset)
  {
    super(parent, rptObj, sectionOffset);
  }
  
  boolean isBreakable()
  {
    return true;
  }
  
  boolean isSorted()
  {
    return ((GridDefinition)this.layoutInfo).isSorted();
  }
  
  int getGroupCount()
  {
    return ((GridDefinition)this.layoutInfo).getGroupCount();
  }
  
  TextObject getGroupField(int n)
  {
    return ((GridDefinition)this.layoutInfo).getGroupField(n);
  }
  
  List getFields()
  {
    return ((GridDefinition)this.layoutInfo).getFields();
  }
  
  int getSpan(int index)
  {
    return ((GridDefinition)this.layoutInfo).getSpan(index);
  }
  
  int getOffset(int index)
  {
    return ((GridDefinition)this.layoutInfo).getOffset(index);
  }
  
  int getRowCount()
  {
    return ((GridDefinition)this.layoutInfo).getRowCount();
  }
}
