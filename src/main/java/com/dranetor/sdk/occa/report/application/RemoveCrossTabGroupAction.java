/*
 * Records the removal of a cross-tab row or column group as the cross-tab's before and after
 * states, handed to contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Removes a row or column group from a cross-tab of the report.
 */
class RemoveCrossTabGroupAction extends CrossTabAction
{
    RemoveCrossTabGroupAction(ICrossTabObject before, ICrossTabObject after, boolean row, int index)
    {
        contents(before, after);
    }
}
