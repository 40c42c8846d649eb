/*
 * Adapts a formatted section to the content model. Geometry and children come from
 * FormattedObjectInfo, while the kind, header flag, name, background colour and underlay come from
 * the ReportSection definition and its section format. Only FormattedObjectInfo.create builds it,
 * when the definition is a ReportSection.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.awt.Color;

/**
 * A formatted section of a page: the kind of area it belongs to and its format.
 */
public class FormattedSectionInfo extends FormattedObjectInfo implements IFCMSection
{
  private final ReportSection section;

  FormattedSectionInfo(FormatObject object, TwipPoint location, ReportSection section)
  {
    super(object, location);
    this.section = section;
  }

  public FormattedObjectType getObjectType()
  {
    return FormattedObjectType.section;
  }

  public AreaKind getSectionType()
  {
    // The area kind comes from the section code, so sections sharing a code report the same kind.
    return section.getSectionCode().getAreaKind();
  }

  public boolean isHeader()
  {
    return section.getSectionCode().isHeader();
  }

  public String getName()
  {
    return section.getName();
  }

  public Color getBackgroundColour()
  {
    // Replaces the base class's null, reading the colour stored under the back colour key of the
    // section format.
    return section.getSectionFormat().getColor(FormatResult.BACK_COLOUR_KEY);
  }

  public boolean isUnderlayed()
  {
    return section.getSectionFormat().isUnderlaid();
  }

  /**
   * Sections carry no style class.
   */
  public String getCssClass()
  {
    return "";
  }

  /**
   * Every attribute is given, none taken from defaults.
   */
  public int getDefaultsVector()
  {
    return 0;
  }

  /**
   * Null: the model gives no group details of a section.
   */
  public IFCMGroupInfo getGroupInfo()
  {
    return null;
  }
}
