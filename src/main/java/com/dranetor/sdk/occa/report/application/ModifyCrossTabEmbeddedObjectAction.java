/*
 * Gives contents the same cross-tab as both before and after, so the action carries no change in
 * the cross-tab's content.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * Replaces a report object shown in a cross-tab of the report; a(new, old) gives the data of
 * both. The cross-tab model of this SDK holds no objects of its own, so the cross-tab's content
 * stays as it is.
 */
class ModifyCrossTabEmbeddedObjectAction extends CrossTabAction
{
    ModifyCrossTabEmbeddedObjectAction(ICrossTabObject crossTab, IReportObject newObject)
    {
        contents(crossTab, crossTab);
    }

    void a(PropertyBag newObject, PropertyBag oldObject)
    {
    }
}
