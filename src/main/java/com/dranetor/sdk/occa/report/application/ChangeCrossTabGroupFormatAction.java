/*
 * The constructor hands the same cross-tab to contents as both before and after, so perform and
 * undo each write back copies of the content the cross-tab had when the action was made.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Gives a row or column group of a cross-tab of the report another format. The cross-tab model of this SDK keeps no group format, so the cross-tab's content stays as it is.
 */
class ChangeCrossTabGroupFormatAction extends CrossTabAction
{
    ChangeCrossTabGroupFormatAction(ICrossTabObject crossTab, ICrossTabGroupFormat format, boolean row, int index)
    {
        contents(crossTab, crossTab);
    }
}
