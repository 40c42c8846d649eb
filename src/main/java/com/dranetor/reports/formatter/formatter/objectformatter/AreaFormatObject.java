/*
 * Wraps one report area definition and its format result as a composite node in the formatted
 * tree, whose children are expected to be section objects. The repeat, hidden and stretch flags
 * come from the format result. The continuation flags also look at the first or last child
 * section, so a continued section makes the whole area count as continued. The index is a plain
 * slot that starts at 0 and is set by callers.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportArea;

public class AreaFormatObject extends CompositeFormatObject
{
  private final ReportArea areaDefinition;
  private final FormatResult formatOptions;
  private int index;

  public AreaFormatObject(ChildFormat container, ChildFormat parent, ReportArea ra, FormatResult formatOptions)
  {
    super(container, parent, 0);
    this.index = 0;

    this.areaDefinition = ra;
    this.formatOptions = formatOptions;
  }

  public String toString()
  {
    return "Formatted area object (" + this.areaDefinition.getName() + " : " + this.areaDefinition.getDescription() + ")";
  }

  public boolean isRepeatable()
  {
    return this.formatOptions.isRepeatable();
  }

  public boolean isHidden()
  {
    // An area that has linked objects is reported as hidden, whatever its own hidden flag says.
    if (this.areaDefinition.hasLinkedObjects()) {
      return true;
    }
    return this.formatOptions.isHidden();
  }

  public boolean isContinuedFromAbove()
  {
    if (this.formatOptions.isContinuedFromAbove()) {
      return true;
    }

    // The area's own flag wins; otherwise the first section decides, and an area with no children
    // is not continued from above.
    SectionObject child = getFirstChildSection();
    if (child == null)
      return false;
    return child.getFormatOptions().isContinuedFromAbove();
  }

  public boolean isContinuedBelow()
  {
    if (this.formatOptions.isContinuedBelow()) {
      return true;
    }
    // Same rule at the other end: the last section decides when the area's own flag is off.
    SectionObject child = getLastChildSection();
    if (child == null)
      return false;
    return child.getFormatOptions().isContinuedBelow();
  }

  public boolean isStretchable()
  {
    // A fixed-size area never stretches, even when the format result allows it.
    return (this.formatOptions.isStretchable()) && (!isFixedSize());
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return this.index;
  }

  private SectionObject getFirstChildSection() {
    if (getChildCount() == 0) {
      return null;
    }

    FormatObject child = getChild(0);
    // Children of an area must be sections; the check guards the cast below.
    Assertions.check(child instanceof SectionObject);
    return (SectionObject)child;
  }

  private SectionObject getLastChildSection() {
    if (getChildCount() == 0) {
      return null;
    }

    FormatObject child = getChild(getChildCount() - 1);
    Assertions.check(child instanceof SectionObject);
    return (SectionObject)child;
  }

  public Object getReportObject() {
    return this.areaDefinition;
  }
}
