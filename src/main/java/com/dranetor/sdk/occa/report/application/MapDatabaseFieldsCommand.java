/*
 * Turns a set of field mappings into the list of target names that counts as mapped, and hands
 * both to the database controller. setController and do__2 must be called before the command runs.
 * Undo hands over the same mappings with an empty name list, so no field is mapped then.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.IFieldMappingInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the fields of the report to the fields of its current database: the fields given a target are the mapped ones.
 */
class MapDatabaseFieldsCommand extends DocumentCommand
{
    private DatabaseController controller;
    private FieldMappingInfos mappings;

    void setController(DatabaseController controller)
    {
        this.controller = controller;
    }

    /**
     * Must be set before perform or undoIt; perform reads its size, so a null value throws
     * NullPointerException.
     */
    void do__2(FieldMappingInfos mappings)
    {
        this.mappings = mappings;
    }

    void perform() throws com.dranetor.sdk.occa.report.lib.ReportSDKException
    {
        List mapped = new ArrayList();
        // Null and empty targets are skipped: targets "A", "" and null give the names ["A"].
        for (int i = 0; i < mappings.size(); i++)
        {
            String target = ((IFieldMappingInfo) mappings.get(i)).getTargetField();
            if (target != null && target.length() > 0)
                mapped.add(target);
        }
        controller.applyMappingChange(mapped.toArray(new String[mapped.size()]), mappings);
    }

    void undoIt() throws com.dranetor.sdk.occa.report.lib.ReportSDKException
    {
        // The same mappings go with no names, so applyMappingChange sees no field as mapped.
        controller.applyMappingChange(new String[0], mappings);
    }
}
