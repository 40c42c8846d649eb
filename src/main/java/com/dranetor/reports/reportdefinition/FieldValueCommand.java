/*
 * Records a layout node as two positions: a section index in kind and the node's place in that
 * section's field list in sectionIndex. Each call looks the node up again from these positions.
 */
package com.dranetor.reports.reportdefinition;

public abstract class FieldValueCommand
  extends SectionFieldBinder
{
  protected FieldValueCommand(ReportDocument paramReportDocument, String paramString, ReportSection paramReportSection, LayoutNode paramLayoutNode)
  {
    super(paramReportDocument, paramString);
    this.kind = indexOf(paramReportSection);
    // resolveIndex reads kind, so kind must be assigned first.
    this.sectionIndex = resolveIndex(paramLayoutNode);
  }
  
  protected int resolveIndex(LayoutNode paramLayoutNode)
  {
    return getFieldAt(this.kind).indexOf(paramLayoutNode);
  }
  
  // The argument is not used; the node at the stored index is returned
  protected LayoutNode getDataRows(int paramInt)
  {
    return getFieldAt(this.kind).getNodeAt(this.sectionIndex);
  }
  
  protected LayoutNode getValue()
  {
    return getDataRows(this.sectionIndex);
  }
  
  protected int kind;
}
