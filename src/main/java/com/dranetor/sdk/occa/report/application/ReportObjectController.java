/*
 * Edits the report objects held in sections by building commands and handing them to the report
 * definition controller, which runs them. Adding clones the given object, names the copy if it has
 * no name, checks that the name is unused anywhere in the report, then wraps the section name, the
 * copy and the index in an insert command. Modifying finds the old object's section and position
 * by name and queues a list edit that puts the new object at that position. Every lookup goes by
 * name through the definition controller, so an object's name is what ties it to its section.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGridCondition;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportDefControllerException;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKError;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Adds, changes and removes the report objects in the sections of a report.
 */
public class ReportObjectController
{
    /**
     * Shared with the cross-tab controller built below; all name lookups, naming and command
     * execution go through it.
     */
    private final ReportDefController reportDefController;
    private final CrossTabObjectController crossTabObjectController;

    ReportObjectController(ReportDefController reportDefController)
    {
        this.reportDefController = reportDefController;
        // Built once here, so the getter always returns the same controller over the same report
        // definition controller.
        this.crossTabObjectController = new CrossTabObjectController(reportDefController);
    }

    public CrossTabObjectController getCrossTabObjectController()
    {
        return crossTabObjectController;
    }

    /**
     * Throws the SDK's error unless the report holds an object of that name.
     */
    void int__2(IReportObject object) throws ReportSDKException
    {
        // The check goes only by name, so an object that is not itself in the report still passes
        // if another object of the report has its name.
        if (object == null || reportDefController.sectionOf(object.getName()) == null)
        {
            ReportDefControllerException.throwReportDefControllerException(-2147213294,
                SDKResourceManager.getString("Error_ReportObjectNotFound", reportDefController.for_()));
        }
    }

    /**
     * Checks a grid condition: it must group on a field, and a sort of it on a summary must sort on
     * one of the given summaries. A failed check throws the given error with the message of the
     * given key.
     */
    void a(IGridCondition condition, boolean allowEmpty, Fields summaries, ReportSDKError error, String messageKey)
        throws ReportSDKException
    {
        // With allowEmpty true any non-null condition passes this first step; with false the
        // condition must have a group whose condition field is set.
        boolean valid = condition != null
            && (allowEmpty || (condition.getGroup() != null && condition.getGroup().getConditionField() != null));
        if (valid && condition.getSort() != null && condition.getSort().getSortField() != null && summaries != null)
        {
            IField sortField = condition.getSort().getSortField();
            // A sort on an ordinary field is valid at once. A sort on a summary starts invalid and
            // becomes valid only if one of the given summaries has the same formula form, ignoring
            // case. When summaries is null the sort is not checked at all.
            valid = !(sortField instanceof com.dranetor.sdk.occa.report.data.ISummaryFieldBase);
            // The loop stops at the first matching summary.
            for (int i = 0; !valid && i < summaries.size(); i++)
                valid = summaries.getField(i).getFormulaForm().equalsIgnoreCase(sortField.getFormulaForm());
        }
        if (!valid)
        {
            ReportSDKException.throwReportSDKException(error.value(),
                SDKResourceManager.getString(messageKey, reportDefController.for_()));
        }
    }

    /**
     * Adds a copy of the report object to the section at the index (-1 for the end); an object
     * without a name gets a new one.
     */
    public void add(IReportObject object, ISection section, int index) throws ReportSDKException
    {
        reportDefController.try_();
        // The object must implement IClone or this cast throws ClassCastException; the clone, not
        // the argument, is what goes into the report.
        IReportObject copy = (IReportObject) ((IClone) object).clone(true);
        if (copy.getName() == null || copy.getName().length() == 0)
            copy.setName(reportDefController.do__2(ReportObjectKind.field));
        // Runs on the named copy, so an unnamed object gets past the empty-name check, while a
        // name already used anywhere in the report still fails.
        a(section, copy);
        AddReportObjectCommand command = new AddReportObjectCommand();
        command.setController(reportDefController);
        // The command carries the section's name rather than the section, so the insert finds its
        // target section by name when it runs.
        command.a(InsertDeleteGenericBag.a(section.getName(), copy, index));
        reportDefController.a(command, false);
    }

    /**
     * Checks that the object can go into the section: it has a name no other object of the
     * report has.
     */
    void a(ISection section, IReportObject object) throws ReportSDKException
    {
        // Both failures below use the same error code and differ only in their message key.
        if (object.getName() == null || object.getName().length() == 0)
        {
            ReportDefControllerException.throwReportDefControllerException(-2147213281,
                SDKResourceManager.getString("Error_NoObjectName", reportDefController.for_()));
        }
        // Any section counts, so two objects in different sections can never share a name.
        if (reportDefController.sectionOf(object.getName()) != null)
        {
            ReportDefControllerException.throwReportDefControllerException(-2147213281,
                SDKResourceManager.getString("Error_ObjectAlreadyExists", reportDefController.for_()));
        }
    }

    void a(IReportObject oldObject, IReportObject newObject, boolean record) throws ReportSDKException
    {
        // Delegates with notify set to true.
        a(oldObject, newObject, record, true);
    }

    /**
     * How far down its section the object reaches: a drawing object's bottom, the top of any
     * other object.
     */
    int do__2(IReportObject object)
    {
        // A drawing object that runs from top 100 to bottom 400 gives 400; a text object at top
        // 100 gives 100 whatever its height.
        return object instanceof IDrawingObject ? ((IDrawingObject) object).getBottom() : object.getTop();
    }

    /**
     * Before the section leaves the report: its own objects leave with it, so nothing else
     * refers to them.
     */
    void if__9(ISection section)
    {
    }

    /**
     * Before a text object takes the place of another: the text objects of this SDK carry no
     * field paths of their own, so there is nothing to carry over.
     */
    void if__8(ITextObject oldObject, ITextObject newObject)
    {
    }

    /**
     * Replaces a report object of the report by another one at the same place.
     */
    public void modify(IReportObject oldObject, IReportObject newObject) throws ReportSDKException
    {
        reportDefController.a();
        a(oldObject, newObject, true, true);
    }

    void a(IReportObject oldObject, IReportObject newObject, boolean record, boolean notify) throws ReportSDKException
    {
        // Throws first when the old object is null or its name is not in the report, so the
        // section found below is never null.
        int__2(oldObject);
        final ISection section = reportDefController.sectionOf(oldObject.getName());
        // The position comes from the report's own object with that name, not from the caller's
        // instance, which may be a different object; indexOf then relies on the list's equality.
        int index = section.getReportObjects().indexOf(reportDefController.findObjectByName(oldObject.getName()));
        // The new object is tagged with the section's name before the edit, so it names the
        // section it is about to join.
        newObject.setSectionName(section.getName());
        // The list is fetched from the section each time the command asks for it, and sync hands
        // the command back to the definition controller after the edit.
        ListEditCommand command = new ListEditCommand()
        {
            List list()
            {
                return section.getReportObjects();
            }

            void sync() throws ReportSDKException
            {
                reportDefController.sync(this);
            }
        };
        // MODIFY at the old index replaces that entry, so the new object keeps the old one's
        // position in the section's list.
        command.edit(ListEditCommand.MODIFY, index, -1, newObject);
        reportDefController.a(command, false);
    }
}
