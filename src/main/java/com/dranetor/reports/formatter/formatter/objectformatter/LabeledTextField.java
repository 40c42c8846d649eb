package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.CrossTabTextCommand;
import com.dranetor.reports.reportdefinition.ParagraphList;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.LabeledTextObject;
import com.dranetor.reports.reportdefinition.ParagraphFormat;
import com.dranetor.reports.reportdefinition.StringFieldProperties;
import com.dranetor.reports.reportdefinition.Paragraph;

/**
 * LabeledTextField uses the field text of a <c>LabeledTextObject</c> to
 * determine how to lay itself out. It builds a text similar to
 * that produced by a text object, but includes the "name = " label when required.
 */
public class LabeledTextField extends EmbeddedFieldTextFormatter
{
    /**
     * LabeledTextField constructor that handles initialization through the
     * base class.
     * @param doh         A <c>ChildFormat</c> object
     * @param baseObject  A <c>ChildFormat</c> object
     * @param obj         The source <c>LabeledTextObject</c>
     * @param fva         A <c>FieldValueAccessor</c> object
     */
    protected LabeledTextField(ChildFormat doh,
                               ChildFormat baseObject, LabeledTextObject obj,
                               FieldValueAccessor fva) throws FormatterException
    {
        super(doh, baseObject, obj, fva);
    }

    /**
     * buildFieldText adds the name/label if required. If no name/label, then
     * the regular buildFieldText function is used
     * @param fva the accessor for field values
     * @return the field text to lay out
     */

    protected ParagraphList buildFieldText(FieldValueAccessor fva) throws FormatterException
    {
        LabeledTextObject obj = (LabeledTextObject)getSourceObject();
        // The text is rebuilt only when a label or embedded text is involved; otherwise the base
        // handles it.
        if (obj.isLabelShown() || obj.isEmbeddedText())
        {
            // adjust fieldtext if required
            String prefix = "";
            if (obj.isLabelShown())
            {
                // For example, the label "Sales" gives "Sales = ". Without a label the prefix
                // stays empty and its length is 0.
                prefix = obj.getLabel() + " = ";
            }

            ParagraphList tmpfieldText = obj.getFieldText();

            // The field text must hold exactly one paragraph with one CrossTabTextCommand element.
            // That element supplies the font and colour.
            Assertions.check(tmpfieldText != null);
            Assertions.check(tmpfieldText.getCount() == 1);

            Paragraph fieldDef = tmpfieldText.getParagraph(0);

            Assertions.check(fieldDef != null && fieldDef.getElementCount() == 1);

            com.dranetor.reports.reportdefinition.FormattedReportObject textCmd = fieldDef.getElement(0);
            Assertions.check(textCmd != null && textCmd instanceof CrossTabTextCommand);
            CrossTabTextCommand tc = (CrossTabTextCommand)textCmd;

            // Copies the paragraph's alignment, indents, spacing and reading order so the rebuilt
            // text keeps them.
            ParagraphFormat tmpFieldObjectFormat = new ParagraphFormat(fieldDef.getAlignment(), fieldDef.getFirstLineIndent(),
                                                             fieldDef.getLeftIndent(), fieldDef.getRightIndent(),
                                                             fieldDef.getLineSpacingType(), fieldDef.getLineSpacing(),
                                                             fieldDef.getReadingOrder());
            if (obj.isEmbeddedText())
            {

                // The prefix length tells where the embedded text starts. For example, "Sales = "
                // gives 8. Embedded fields are then expanded with fva.
                return expandEmbeddedFields(FieldText.createWithPrefix(prefix,
                                                                                obj.getEmbeddedText(),
                                                                                prefix.length(),
                                                                                tc.getFont(),
                                                                                tc.getFontColor(),
                                                                                tmpFieldObjectFormat,
                                                                                fieldDef.getTabStops(),
                                                                                StringFieldProperties.TextInterpretationType.uninterpreted),
                                                obj.getEmbeddedFields(), fva);
            }
            else
            {
                String text = tmpfieldText.getText();
                // The plain path just concatenates the prefix and text. Both paths mark the text
                // as uninterpreted.
                return FieldText.createFromText(prefix + text,
                                                       tc.getFont(),
                                                       tc.getFontColor(),
                                                       tmpFieldObjectFormat,
                                                       fieldDef.getTabStops(),
                                                       StringFieldProperties.TextInterpretationType.uninterpreted);
            }

        }
        else
        {
            // use regular text buildFieldText
            return super.buildFieldText(fva);
        }
    }
}
