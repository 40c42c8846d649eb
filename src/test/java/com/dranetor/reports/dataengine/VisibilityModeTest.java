/*
 * Builds an empty report, puts a text object in its details section and reads
 * VisibilityMode.determine for it after each change made through SetObjectPropertiesCommand: no
 * change, the suppress flag set, then a suppress formula.
 */
package com.dranetor.reports.dataengine;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.FormatPropertyRecord;
import com.dranetor.reports.reportdefinition.FormulaDescription;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SetObjectPropertiesCommand;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * An object's visibility follows its properties: shown, suppressed, and suppressed by a formula
 * (which wins over the plain flag).
 */
class VisibilityModeTest
{
    @Test
    void suppressFlagAndFormulaDecideTheMode() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportSection details = null;
        // Keeps the last section that reports isDetail; details stays null if none does.
        for (Object section : document.getContext().getSectionList())
        {
            if (((ReportSection) section).isDetail())
            {
                details = (ReportSection) section;
            }
        }
        // 1440 by 240 twips at the section's top left, named Note with the text a.
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(0, 0, 1440, 240), "Note", "a").execute();
        ReportObject note = document.findObjectByName("Note");
        assertSame(VisibilityMode.ALWAYS_VISIBLE, VisibilityMode.determine(note));

        SetObjectPropertiesCommand.create(document, note, Collections.singletonList(new FormatPropertyRecord(
            ReportObjectProperties.SUPPRESS_KEY, BooleanValue.fromBoolean(true))), true).execute();
        assertSame(VisibilityMode.NEVER_VISIBLE, VisibilityMode.determine(note));

        // The record gives a null value and a formula; 1 = 1 is always true, yet the mode is
        // conditional, so determine looks at whether a formula is set, not at its result.
        SetObjectPropertiesCommand.create(document, note, Collections.singletonList(new FormatPropertyRecord(
            ReportObjectProperties.SUPPRESS_KEY, null, new FormulaDescription("1 = 1", FormulaInfo.Syntax.crystalSyntax, null))), true).execute();
        assertSame(VisibilityMode.CONDITIONALLY_VISIBLE, VisibilityMode.determine(note));
    }
}
