/*
 * The style argument is not passed on: contents receives the same cross-tab as before and after.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;

/**
 * Gives a cross-tab of the report another style. The cross-tab model of this SDK keeps no style, so the cross-tab's content stays as it is.
 */
class ModifyCrossTabStyleAction extends CrossTabAction
{
    ModifyCrossTabStyleAction(ICrossTabObject crossTab, ICrossTabStyle style)
    {
        contents(crossTab, crossTab);
    }
}
