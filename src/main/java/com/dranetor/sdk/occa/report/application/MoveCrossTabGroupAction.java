/*
 * The whole change is carried by the before and after cross-tabs handed to contents; the caller
 * builds the moved state before constructing the action.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Moves a row or column group of a cross-tab of the report.
 */
class MoveCrossTabGroupAction extends CrossTabAction
{
    MoveCrossTabGroupAction(ICrossTabObject before, ICrossTabObject after, boolean fromRow, int fromIndex, boolean toRow, int toIndex,
        boolean adjustSecondGroup)
    {
        contents(before, after);
    }
}
