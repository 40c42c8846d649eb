/*
 * Adapts a formatted field to the content model. The constructor builds one FieldTextLine from the
 * formatted object's text, in the font of the field's layout, placed at the field's location, and
 * every text accessor reads that line. The field name and value type come from the definition's
 * data field, while the raw value is read back from the formatted object. When the layout leaves
 * alignment at default, the value type decides it.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.FormattedTextObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.ReportObjectType;

/**
 * A formatted field object: its value and the value's text, in one line in the field's font.
 */
public class FormattedFieldInfo extends FormattedObjectInfo implements IFCMFieldObject
{
  private final FieldObject2 field;
  /**
   * Built once in the constructor, so the text, font and string values all come from this single
   * line.
   */
  private final FieldTextLine line;

  FormattedFieldInfo(FormatObject object, TwipPoint location, FieldObject2 field)
  {
    super(object, location);
    this.field = field;
    // No fallback layout is passed, so a field whose layout state is null or has no font gets the
    // plain 10 point dialog font. Its colour comes only from the field's own layout.
    line = new FieldTextLine(object.getText(), FormattedFont.of(field.getLayoutState(), null), location);
  }

  public FormattedObjectType getObjectType()
  {
    return FormattedObjectType.field;
  }

  public boolean testValueDisplay()
  {
    return true;
  }

  /**
   * The field's alignment; by default numbers align right and other values left.
   */
  public Alignment getHorizontalAlignment()
  {
    // A null layout state counts as DEFAULT. For example, a numeric value type with a DEFAULT
    // layout gives RIGHT, while an explicit LEFT is kept even for numbers.
    Alignment alignment = field.getLayoutState() != null ? field.getLayoutState().getAlignment() : Alignment.DEFAULT;
    if (alignment != Alignment.DEFAULT)
      return alignment;
    return isNumeric() ? Alignment.RIGHT : Alignment.LEFT;
  }

  /**
   * The value's line sits at the top of the field.
   */
  public Alignment getVerticalAlignment()
  {
    return Alignment.TOP;
  }

  public String getFieldName()
  {
    // The name is the data field's formula form, not the formatted object's name that
    // getObjectName returns.
    return field.getDataField().getFormulaForm();
  }

  public IFCMFontInfo getFontColour()
  {
    return line.getFont();
  }

  public String getStringValue()
  {
    // Gives the same whole text run as getValueString, because the prefix, suffix and fixed
    // strings around the value are all empty.
    return line.getTextRun();
  }

  public IFCMTextLine getTextLine()
  {
    return line;
  }

  /**
   * The value is shown whole: no fixed text, prefix or suffix beside it.
   */
  public String getFixedLeftString()
  {
    return "";
  }

  public String getPrefixString()
  {
    return "";
  }

  public String getValueString()
  {
    return line.getTextRun();
  }

  public String getSuffixString()
  {
    return "";
  }

  public String getFixedRightString()
  {
    return "";
  }

  public boolean isNumeric()
  {
    // Also decides the default horizontal alignment above.
    return getValueType().isNumeric();
  }

  /**
   * The kind of report object the field stands for is not kept with the page.
   */
  public ReportObjectType getFieldType()
  {
    return ReportObjectType.NONE;
  }

  public ValueType getValueType()
  {
    return field.getDataField().getValueType();
  }

  public Value getRawValue()
  {
    // A formatted object behind a field is taken to be a FormattedTextObject; any other kind makes
    // this cast throw ClassCastException.
    return ((FormattedTextObject)object).getValue();
  }

  /**
   * Null: the field's format stays with the report definition.
   */
  public IFCMFieldFormat getFieldFormat()
  {
    return null;
  }
}
