/*
 * perform finds the section named in the bag, clamps the requested index into the section's object
 * list, stamps the object with the section's name, inserts it and syncs the controller. undoIt
 * removes the object at the index that perform stored, so undo depends on perform having run
 * first.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Adds a report object to a section of the report; a(data) names the section, the object and the
 * index (see x).
 */
class AddReportObjectCommand extends DocumentCommand
{
    private ReportDefController controller;
    private PropertyBag data;
    private int index;

    void setController(ReportDefController controller)
    {
        this.controller = controller;
    }

    void a(PropertyBag data)
    {
        this.data = data;
    }

    void perform() throws ReportSDKException
    {
        ISection section = controller.findSectionByName(data.getStringValue(InsertDeleteGenericBag.PARENT));
        IReportObject object = (IReportObject) data.get(InsertDeleteGenericBag.OBJECT);
        ReportObjects objects = section.getReportObjects();
        index = ((Integer) data.get(InsertDeleteGenericBag.INDEX)).intValue();
        // An index below 0 or beyond the list size appends: with 3 objects, an index of 7 or -1
        // becomes 3.
        if (index < 0 || index > objects.size())
            index = objects.size();
        object.setSectionName(section.getName());
        objects.add(index, object);
        controller.sync(this);
    }

    void undoIt() throws ReportSDKException
    {
        // The section is looked up again by name rather than kept from perform.
        controller.findSectionByName(data.getStringValue(InsertDeleteGenericBag.PARENT)).getReportObjects().remove(index);
        controller.sync(this);
    }
}
