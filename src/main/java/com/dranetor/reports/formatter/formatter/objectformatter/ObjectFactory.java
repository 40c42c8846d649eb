/*
 * Picks the formatted object class for a field object from the value type of its data field.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FieldObject2;

public class ObjectFactory
{
  public static FormattedReportObject createObject(ChildFormat container, ChildFormat parent, FieldObject2 reportObject, FieldValueAccessor fva)
    throws FormatterException
  {
    ValueType valueType = reportObject.getDataField().getValueType();

    // Blob and bitmap fields become box objects unless the field is formatted as text. Every other
    // value type, and text-formatted blobs or bitmaps, become formatted text objects.
    if ((valueType == ValueType.BLOB) || 
      (valueType == ValueType.BITMAP))
    {
      if (reportObject.isTextFormatted())
      {
        return new FormattedTextObject(container, parent, reportObject, fva);
      }
      return new BoxFormatObject(container, parent, reportObject, fva);
    }

    return new FormattedTextObject(container, parent, reportObject, fva);
  }

  private ObjectFactory()
  {
  }
}
