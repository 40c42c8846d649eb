/*
 * Writes a text object into the archive and expands the fields embedded in its paragraphs into
 * formatted text. encapsulate opens a row record, adds the superclass data, row counts, optional
 * grid position, hyperlink, alignment and condition, then closes the record; when hasBorder holds,
 * the section lines follow as separate TEXT records and a row-end record closes the group. Whether
 * the object sits in a grid or cross-tab picks the record tags and whether row and column
 * positions are written. buildFieldText passes paragraphs with embedded fields to
 * expandEmbeddedFields, which fills a SectionElementBuilder and gets each field's text from
 * appendFieldText.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationBuilder;
import com.dranetor.reports.formatter.formatter.drawing.LineRenderer;
import com.dranetor.reports.reportdefinition.CrossTabTextCommand;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ElementMarker;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FormulaCache;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;
import com.dranetor.reports.reportdefinition.RenderResult;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObject2;
import com.dranetor.reports.reportdefinition.SectionElementBuilder;
import com.dranetor.reports.reportdefinition.SpecialFieldType;
import com.dranetor.reports.reportdefinition.SpecialVarField;
import com.dranetor.reports.reportdefinition.StringFieldProperties;
import com.dranetor.reports.reportdefinition.ParagraphList;
import com.dranetor.reports.reportdefinition.TextObject;
import com.dranetor.reports.reportdefinition.Paragraph;
import com.dranetor.reports.reportdefinition.ValueFormatter;

import java.util.Locale;

/**
 * Formats a text object whose text may contain embedded fields; the fields
 * are replaced by their formatted values.
 */
public class EmbeddedFieldTextFormatter
  extends FormattedTextObject
{
  protected EmbeddedFieldTextFormatter(ChildFormat reportObjectDef, ChildFormat parent, TextObject reportObject, FieldValueAccessor contextLookup)
    throws FormatterException
  {
    super(reportObjectDef, parent, reportObject, contextLookup);
  }
  
  /**
   * Nothing is rendered when reportObjectDef is null; otherwise the builder receives the
   * definition together with this formatter.
   */
  protected void renderReportObject(EncapsulationBuilder renderer)
  {
    if (reportObjectDef != null) {
      renderer.render(reportObjectDef, this);
    }
  }
  
  public void encapsulate(EncapsulationBuilder renderer, ArchiveWriter encapsulator)
    throws ArchiveException
  {
    com.dranetor.reports.common.debug.Assertions.check((getSections() != null));
    
    // The same left value goes to writeRowStart and, in the bordered case, to writeRowEnd, so the
    // opening and closing records share it.
    int left = 1360;
    
    // hasBorder holds for wrapped text, a nonzero spacing, or a cross-tab object; it decides the
    // start tag, the row count and whether lines are streamed after the record.
    boolean hasBorder = (((TextObject)reportObjectDef).isWrapped()) || (objectProperties.getSpacing() != 0.0D) || (((TextObject)reportObjectDef).isInCrossTab()) || (0 != 0);
    
    writeRowStart(encapsulator, hasBorder, left);
    super.encapsulate(renderer, encapsulator);
    
    TextSections sections = getSections();
    int sectionCount = 0;
    int sectionOffset = 0;
    // With no sections, sectionCount and sectionOffset stay 0, so alignment stays 0 and no lines
    // are streamed.
    if (!hasNoSections())
    {
      sectionCount = getSectionCount();
      sectionOffset = getSectionOffset();
    }
    
    // One row per section plus one, except that a bordered object reports a single row because its
    // lines follow as their own records; e.g. 3 sections give 4 unbordered, 1 bordered.
    int rocount = sectionCount + 1;
    if (hasBorder) {
      rocount = 1;
    }
    int lastrow = rocount + getExtraRows(sectionCount);
    // lastrow goes out through writeShort, so it must stay below the largest signed short value.
    com.dranetor.reports.common.debug.Assertions.check((lastrow < 32767));
    
    encapsulator.writeShort(rocount);
    encapsulator.writeShort(lastrow);
    // Grid and cross-tab objects carry their row and column here as shorts; grid objects repeat
    // them as ints further down.
    if ((getTextObject().isInGrid()) || (getTextObject().isInCrossTab())) {
      writeTextPosition(renderer, encapsulator);
    }
    writeRowEnd(encapsulator);
    encapsulator.writeString(getHyperlink());
    int alignment = 0;
    if (sectionCount > 0) {
      alignment = sections.alignmentOf(sectionCount, false);
    }
    encapsulator.writeInt(alignment);
    encapsulator.writeByte(0);
    encapsulateCondition(renderer, encapsulator);
    if (getTextObject().isInGrid()) {
      writeTextPositionLong(renderer, encapsulator);
    }
    // The main record is closed before LineRenderer starts writing its own records.
    encapsulator.endRecord();
    if (hasBorder)
    {
      // Streams sectionCount sections starting at sectionOffset, then writes the closing row
      // record that matches the start tag.
      new LineRenderer(sections).formatRange(renderer, encapsulator, RecordTags.TEXT, sectionOffset, sectionCount);
      
      writeRowEnd(encapsulator, left);
    }
  }
  
  /**
   * The tag follows the same grid or cross-tab test as writeRowStart; the record is opened and
   * closed at once, so it carries no data.
   */
  private void writeRowEnd(ArchiveWriter encapsulator, int left)
    throws ArchiveException
  {
    if ((getTextObject().isInGrid()) || (getTextObject().isInCrossTab())) {
      encapsulator.startRecord(60, left, 0);
    } else {
      encapsulator.startRecord(50, left, 0);
    }
    encapsulator.endRecord();
  }
  
  /**
   * Picks one of four start tags from two tests: grid or cross-tab placement, and border.
   */
  private void writeRowStart(ArchiveWriter encapsulator, boolean hasBorder, int left)
    throws ArchiveException
  {
    if ((getTextObject().isInGrid()) || (getTextObject().isInCrossTab())) {
      if (hasBorder) {
        encapsulator.startRecord(59, left, 2);
      } else {
        encapsulator.startRecord(61, left, 2);
      }
    }
    else if (hasBorder) {
      encapsulator.startRecord(49, left, 2);
    } else {
      encapsulator.startRecord(51, left, 2);
    }
  }
  
  private void writeTextPosition(EncapsulationBuilder renderer, ArchiveWriter encapsulator)
    throws ArchiveException
  {
    com.dranetor.reports.common.debug.Assertions.check((getTextObject().isInGrid()) || (getTextObject().isInCrossTab()), "Text objet not in grid");
    
    // Row and column come from the renderer's current render result, so they reflect its state at
    // the time of the call.
    RenderResult extents = renderer.getRenderResult();
    
    encapsulator.writeShort(extents.getRow());
    encapsulator.writeShort(extents.getColumn());
  }
  
  private void writeTextPositionLong(EncapsulationBuilder renderer, ArchiveWriter encapsulator)
    throws ArchiveException
  {
    com.dranetor.reports.common.debug.Assertions.check((getTextObject().isInGrid()), "Text objet not in grid");
    
    RenderResult extents = renderer.getRenderResult();
    
    encapsulator.writeInt(extents.getRow());
    encapsulator.writeInt(extents.getColumn());
  }
  
  /**
   * Streams every section from index 0 as TEXT records, with no row records around them.
   */
  public void renderEmbedded(EncapsulationBuilder renderer, ArchiveWriter encapsulator)
    throws ArchiveException
  {
    TextSections sections = getSections();
    new LineRenderer(sections).formatRange(renderer, encapsulator, RecordTags.TEXT, 0, sections.getSectionCount());
  }
  
  protected ParagraphList buildFieldText(FieldValueAccessor contextLookup)
    throws FormatterException
  {
    ParagraphList definition = getTextObject().getParagraphs();
    // Paragraphs without embedded fields are returned as defined, skipping the builder.
    if (definition.hasEmbeddedFields()) {
      return expandEmbeddedFields(definition, getTextObject().getEmbeddedFormat(), contextLookup);
    }
    return getTextObject().getParagraphs();
  }
  
  /** Tells whether the field is a row dependent special field of the page number type. */
  private static boolean isSpecialField(ReportObject2 field)
  {
    DataField2 format = field.getFormat();
    if (!format.isRowDependent()) {
      return false;
    }
    // A row-dependent format is taken to be a SpecialVarField; only the H_PAGE_NUMBER type counts.
    if (((SpecialVarField)format).getSpecialVarType() == SpecialFieldType.H_PAGE_NUMBER) {
      return true;
    }
    return false;
  }
  
  protected ParagraphList expandEmbeddedFields(ParagraphList originalDefinition, boolean hasFormat, FieldValueAccessor contextLookup)
    throws FormatterException
  {
    com.dranetor.reports.common.debug.Assertions.check(originalDefinition.hasEmbeddedFields(), "Failed Assert: originalDefinition.hasEmbeddedFields ()");
    
    // The builder receives each paragraph first and then its elements in order, so the output
    // keeps the paragraph structure.
    SectionElementBuilder builder = new SectionElementBuilder();
    for (int p = 0; p < originalDefinition.getCount(); p++)
    {
      boolean hasEmbedded = false;
      
      Paragraph paragraph = originalDefinition.getParagraph(p);
      
      builder.add(paragraph);
      for (int e = 0; e < paragraph.getElementCount(); e++)
      {
        com.dranetor.reports.reportdefinition.FormattedReportObject element = paragraph.getElement(e);
        // Cross-tab text commands are copied unchanged; every other element must be a
        // ReportObject2 and is replaced by its formatted text.
        if ((element instanceof CrossTabTextCommand))
        {
          builder.add(element);
        }
        else
        {
          hasEmbedded = true;
          com.dranetor.reports.common.debug.Assertions.check((element instanceof ReportObject2));
          boolean mark = isSpecialField((ReportObject2)element);
          // Special fields have their text bracketed by markers 1 and 2 that refer to the original
          // element.
          if (mark) {
            builder.add(new ElementMarker(1, element));
          }
          appendFieldText((ReportObject2)element, builder, contextLookup);
          if (mark) {
            builder.add(new ElementMarker(2, element));
          }
        }
      }
      // A formula element is ended only for paragraphs that held a field when hasFormat is set;
      // after the last paragraph this happens only if the builder holds more than one entry, so
      // with two paragraphs the first is always ended.
      if ((hasEmbedded) && (hasFormat)) {
        if ((p != originalDefinition.getCount() - 1) || (builder.size() > 1)) {
          builder.endFormulaElement();
        }
      }
    }
    return builder.swapStack();
  }
  
  private void appendFieldText(ReportObject2 embeddedField, SectionElementBuilder target, FieldValueAccessor contextLookup)
    throws FormatterException
  {
    ValueType valueType = embeddedField.getFormat().getValueType();
    
    ObjectLayoutState layoutState = embeddedField.getLayoutState();
    FormulaCache border = embeddedField.getBorder();
    Value fieldValue;
    try
    {
      // A lookup failure is logged and rethrown as a FormatterException, so no text is added for
      // that field.
      fieldValue = contextLookup.getFieldValue(embeddedField.getFormat());
      // Layout and border states are resolved against the accessor only when a value exists; a
      // null value keeps the unresolved layout and adds empty text with the field's default value.
      if (fieldValue != null)
      {
        layoutState = layoutState.applyAccessor(contextLookup);
        border = border.applyAccessor(contextLookup);
      }
    }
    catch (ReportDefinitionException e)
    {
      ErrorLog.logException(e);
      throw new FormatterException(e);
    }
    if (fieldValue == null)
    {
      target.add("", layoutState, embeddedField.getDefaultValue(), false);
    }
    else
    {
      // Values are formatted with the locale of the report definition behind the text object's
      // field object.
      Locale locale = ((ReportDefinition)getTextObject().getFieldObject()).getLocale();
      ValueFormatter formatter = ValueFormatter.create(fieldValue, valueType, border, objectProperties, locale, true);
      
      String valueText = "";
      // When no formatter is created for the value, the field contributes empty text but keeps its
      // display options.
      if (null != formatter) {
        valueText = formatter.getText();
      }
      StringFieldProperties stringProps = border.getStringProperties();
      
      target.add(valueText, layoutState, embeddedField.getDefaultValue(), false, getTextObject().getFieldObject(), stringProps.getDisplayOptions());
    }
  }
  
  public TextObject getTextObject()
  {
    // The report object is expected to be a TextObject; the cast fails otherwise.
    return (TextObject)getReportObject();
  }
  
  int getLineCount()
  {
    return getTextObject().getMaxLineCount();
  }
}
