/*
 * Checks which fields a GroupLevelFieldFilter accepts for a data definition with one group on
 * COUNTRY: at the top level, inside a group of that single level, and with no group path. The
 * filter is built from the definition and a path, and accept is asked of plain database fields and
 * of summaries with and without a group.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.SummaryField;

import org.junit.jupiter.api.Test;

class GroupLevelFieldFilterTest
{
    /**
     * At the top level the first group's condition field, its summaries and the grand totals pass;
     * inside a group of the last level, the detail fields pass instead; without a path, all do.
     */
    @Test
    void fieldsOfAGroupLevel()
    {
        DataDefinition definition = new DataDefinition();
        DBField country = SampleReport.field("COUNTRY", FieldValueType.stringField);
        DBField amount = SampleReport.field("AMOUNT", FieldValueType.numberField);
        Group byCountry = new Group();
        byCountry.setConditionField(country);
        definition.getGroups().add(byCountry);
        SummaryField grandTotal = new SummaryField();
        grandTotal.setSummarizedField(amount);
        // The country total is a clone of the grand total with only its group set, so the two
        // summaries differ just in having a group.
        SummaryField countryTotal = (SummaryField) grandTotal.clone(true);
        countryTotal.setGroup(byCountry);

        GroupLevelFieldFilter top = new GroupLevelFieldFilter(definition, new GroupPath());
        assertTrue(top.accept(country));
        assertTrue(top.accept(grandTotal));
        assertTrue(top.accept(countryTotal));
        assertFalse(top.accept(amount));

        GroupPath canada = new GroupPath();
        // One entry in the path already reaches the last level, because the definition has only
        // one group.
        canada.add("Canada");
        GroupLevelFieldFilter inGroup = new GroupLevelFieldFilter(definition, canada);
        assertTrue(inGroup.accept(amount));
        assertFalse(inGroup.accept(country));
        assertFalse(inGroup.accept(countryTotal));
        assertTrue(new GroupLevelFieldFilter(definition, null).accept(amount));
    }
}
