/*
 * Builds the after state from a clone of the cross-tab, replacing one grid condition there, and
 * hands the original and the clone to contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGridCondition;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Changes the grid condition of a row or column group of a cross-tab of the report.
 */
class ModifyCrossTabGroupAction extends CrossTabAction
{
    ModifyCrossTabGroupAction(ICrossTabObject crossTab, boolean row, int index, IGridCondition condition)
    {
        // The change is made on the clone made with clone(true), so the cross-tab passed in can
        // stand as the before state.
        ICrossTabObject after = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabDefinition definition = after.getCrossTabDefinition();
        (row ? definition.getRowGroups() : definition.getColumnGroups()).set(index, condition);
        contents(crossTab, after);
    }
}
