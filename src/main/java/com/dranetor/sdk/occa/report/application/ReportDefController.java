/*
 * Works on the client's copy of the report definition. It finds areas, sections and report objects
 * by name, ignoring case, makes unused names for new sections and objects, and keeps field objects
 * in step when fields change. Edits run as commands through if__12 and reach the server through
 * sync, which sends the whole definition. The data definition edits it needs go straight to the
 * group and result field controllers. The definition is fixed at construction, so each instance
 * serves one opened document.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.Areas;
import com.dranetor.sdk.occa.report.definition.FieldObject;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ReportDefinition;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.definition.Sections;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportDefControllerException;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKError;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Manages the report definition of a report document (its areas, sections and report objects)
 * and hands out the controllers of its parts.
 */
public class ReportDefController extends ClientDocumentController
{
    /** The local copy of the report's definition. */
    final ReportDefinition reportDefinition;

    /**
     * Built once together with this controller, while the section controller is made on first use
     * by getReportSectionController.
     */
    private final ReportObjectController reportObjectController;
    private ReportSectionController reportSectionController = null;

    ReportDefController(IReportClientDocument document)
    {
        a(document);
        // The document must already be open, since its local copy supplies the definition and a
        // null copy would fail here.
        this.reportDefinition = ((ReportClientDocument) document).getReportDocument().getReportDefinition();
        this.reportObjectController = new ReportObjectController(this);
    }

    public ReportDefinition getReportDefinition()
    {
        return reportDefinition;
    }

    public ReportObjectController getReportObjectController()
    {
        return reportObjectController;
    }

    private DataDefController dataDef() throws ReportSDKException
    {
        return d().getDataDefController();
    }

    /**
     * True when the edits of the report's data definition run as commands of this client, which
     * records them for undo. The report definition of this client document is edited that way
     * always.
     */
    boolean B()
    {
        return true;
    }

    /**
     * Tells the report definition that the group at the index has a changed sort. The group areas
     * of this client's report definition keep no sort of their own, so nothing changes.
     */
    void a(int groupIndex, boolean sortChanged)
    {
    }

    /**
     * The report objects of the given kind in all sections of the report, in report order.
     */
    ReportObjects for__4(ReportObjectKind kind)
    {
        // Walks areas, then sections, then objects, so the result keeps that nesting order; a
        // section whose object list is null is skipped.
        ReportObjects found = new ReportObjects();
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            Sections sections = areas.getArea(i).getSections();
            for (int j = 0; j < sections.size(); j++)
            {
                ReportObjects objects = sections.getSection(j).getReportObjects();
                for (int k = 0; objects != null && k < objects.size(); k++)
                {
                    IReportObject object = objects.getReportObject(k);
                    if (isKind(object, kind))
                        found.add(object);
                }
            }
        }
        return found;
    }

    ReportObjects if__17(ReportObjectKind kind)
    {
        return for__4(kind);
    }

    private static boolean isKind(IReportObject object, ReportObjectKind kind)
    {
        // Only the field, cross-tab and chart kinds match anything, so any other kind makes for__4
        // return an empty list.
        switch (kind.value())
        {
        case ReportObjectKind._field:
            return object instanceof FieldObject;
        case ReportObjectKind._crosstab:
            return object instanceof ICrossTabObject;
        case ReportObjectKind._chart:
            return object instanceof IChartObject;
        default:
            return false;
        }
    }

    public ReportSectionController getReportSectionController()
    {
        if (reportSectionController == null)
            reportSectionController = new ReportSectionController(this);
        return reportSectionController;
    }

    /**
     * Gives the server document the report definition as the command left it; run by the
     * commands that change it, after the change and after its undo.
     */
    void sync(DocumentCommand command) throws ReportSDKException
    {
        // The whole definition goes in one request rather than only the change, so the server gets
        // the client's full current state after a change and after its undo alike.
        command.send(RequestID.modifyReportDefinition, reportDefinition, for_());
    }

    /**
     * Runs a command that changes the report definition, recorded for undo.
     */
    void if__12(DocumentCommand command) throws ReportSDKException
    {
        a(command, false);
    }

    /**
     * The index of the section in its area, and the area in area[0]; -1 (area[0] null) when the
     * report holds no such section.
     */
    int a(ISection section, IArea[] area)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            Sections sections = areas.getArea(i).getSections();
            for (int j = 0; j < sections.size(); j++)
            {
                // Matching is by name, ignoring case, not by identity. area needs at least one
                // slot, because the result is written to area[0].
                if (sections.getSection(j).getName().equalsIgnoreCase(section.getName()))
                {
                    area[0] = areas.getArea(i);
                    return j;
                }
            }
        }
        // The out slot is cleared, so a caller cannot read an area left from an earlier call.
        area[0] = null;
        return -1;
    }

    /**
     * The index of the area in the report, or -1.
     */
    int a(IArea area)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            if (areas.getArea(i).getName().equalsIgnoreCase(area.getName()))
                return i;
        }
        return -1;
    }

    /**
     * The number of areas before the first group area: the report and page header areas.
     */
    int a(Areas areas)
    {
        int count = 0;
        // Counting stops at the first area of another kind; for example, report header, page
        // header, group header gives 2, and a header after a group area is not counted.
        while (count < areas.size() && (areas.getArea(count).getKind() == AreaSectionKind.reportHeader
            || areas.getArea(count).getKind() == AreaSectionKind.pageHeader))
            count++;
        return count;
    }

    /**
     * A name for a new section of the area that no object of the report has yet: the area's name
     * without "Area" and a number, such as ReportHeaderSection2.
     */
    String if__7(IArea area)
    {
        // Example: ReportHeaderArea2 holding 1 section gives the prefix ReportHeaderSection and
        // tries ReportHeaderSection2, then 3 and up while an area, section or object already has
        // that name.
        String prefix = area.getName().replaceAll("Area\\d*$", "") + "Section";
        int number = area.getSections().size() + 1;
        while (isObjectExist(prefix + number))
            number++;
        return prefix + number;
    }

    /**
     * Throws the given error unless the name can name an object of the report: not empty, and
     * made of letters, digits and underscores.
     */
    public void validateObjectName(String name, ReportSDKError error) throws ReportSDKException
    {
        boolean valid = name != null && name.length() > 0;
        // Each character must be a Unicode letter or digit or an underscore, so "Total_1" passes
        // and "Total 1" fails on the space. A null or empty name fails before the loop.
        for (int i = 0; valid && i < name.length(); i++)
            valid = Character.isLetterOrDigit(name.charAt(i)) || name.charAt(i) == '_';
        if (!valid)
        {
            // Only the error code depends on the caller, because the message key is fixed.
            ReportDefControllerException.throwReportDefControllerException(error.value(),
                SDKResourceManager.getString("Error_NoObjectName", for_()));
        }
    }

    /**
     * The section of the report with the given name, or null.
     */
    public ISection findSectionByName(String name)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            Sections sections = areas.getArea(i).getSections();
            for (int j = 0; j < sections.size(); j++)
            {
                // The first match wins, searching areas in order and comparing section names
                // without regard to case.
                if (sections.getSection(j).getName().equalsIgnoreCase(name))
                    return sections.getSection(j);
            }
        }
        return null;
    }

    /**
     * The area of the report with the given name, or null.
     */
    public IArea findAreaByName(String name)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            if (areas.getArea(i).getName().equalsIgnoreCase(name))
                return areas.getArea(i);
        }
        return null;
    }

    /**
     * The section holding the report object with the given name, or null.
     */
    ISection sectionOf(String objectName)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            Sections sections = areas.getArea(i).getSections();
            for (int j = 0; j < sections.size(); j++)
            {
                ReportObjects objects = sections.getSection(j).getReportObjects();
                for (int k = 0; objects != null && k < objects.size(); k++)
                {
                    // Object names are compared ignoring case, and sections whose object list is
                    // null are skipped.
                    if (objects.getReportObject(k).getName().equalsIgnoreCase(objectName))
                        return sections.getSection(j);
                }
            }
        }
        return null;
    }

    /**
     * The report object with the given name, or null.
     */
    IReportObject findObjectByName(String name)
    {
        ISection section = sectionOf(name);
        // Finding the section first limits the second scan to one section; when there is no
        // section, the list is empty and the result is null.
        ReportObjects objects = section == null ? new ReportObjects() : section.getReportObjects();
        for (int k = 0; k < objects.size(); k++)
        {
            if (objects.getReportObject(k).getName().equalsIgnoreCase(name))
                return objects.getReportObject(k);
        }
        return null;
    }

    /**
     * True when an area, a section or a report object of the report has the name.
     */
    public boolean isObjectExist(String name)
    {
        // Areas, sections and objects share one set of names, so a name counts as taken if any of
        // them uses it, in any case.
        return findAreaByName(name) != null || findSectionByName(name) != null || sectionOf(name) != null;
    }

    /**
     * A name no object of the report has yet, for a new object of the kind: the kind's name and a
     * number, such as CrossTab1.
     */
    String do__2(ReportObjectKind kind)
    {
        // Only cross-tab and chart have their own prefixes, and every other kind gets Field.
        // Numbering starts at 1, so with Chart1 and Chart2 taken the result is Chart3.
        String prefix = kind.value() == ReportObjectKind._crosstab ? "CrossTab"
            : kind.value() == ReportObjectKind._chart ? "Chart" : "Field";
        int number = 1;
        while (isObjectExist(prefix + number))
            number++;
        return prefix + number;
    }

    /**
     * The data of a command that puts the object into the named parent at the index.
     */
    PropertyBag a(String parentName, Object object, int index)
    {
        return InsertDeleteGenericBag.a(parentName, object, index);
    }

    // The direct edits of the data definition, without commands.

    int a(int index, IGroup group) throws ReportSDKException
    {
        return dataDef().getGroupController().addGroupCopy(index, group);
    }

    void a(int currentIndex, int newIndex) throws ReportSDKException
    {
        dataDef().getGroupController().relocateGroup(currentIndex, newIndex);
    }

    /**
     * Marks the group at the index as being removed; the removal itself is c(int).
     */
    void b(int index)
    {
    }

    void c(int index) throws ReportSDKException
    {
        dataDef().getGroupController().removeGroupFromList(index);
    }

    /**
     * The copy runs from newGroup into group, so the group object already held elsewhere is
     * changed in place rather than replaced.
     */
    void if__18(IGroup group, IGroup newGroup)
    {
        ((IClone) newGroup).copyTo(group, true);
    }

    int do__4(int index, IField field) throws ReportSDKException
    {
        return dataDef().getResultFieldController().insertField(dataDef().Z.getResultFields(), index, field);
    }

    void if__11(int currentIndex, int newIndex) throws ReportSDKException
    {
        dataDef().getResultFieldController().reposition(currentIndex, newIndex);
    }

    void void__2(int index) throws ReportSDKException
    {
        dataDef().getResultFieldController().removeResultField(index);
    }

    /**
     * Takes the field objects that show the given field out of their sections.
     */
    void try__3(IField field)
    {
        Areas areas = reportDefinition.getAreas();
        for (int i = 0; i < areas.size(); i++)
        {
            Sections sections = areas.getArea(i).getSections();
            for (int j = 0; j < sections.size(); j++)
            {
                ReportObjects objects = sections.getSection(j).getReportObjects();
                // Walks backward so that removing index k does not shift the objects still to be
                // visited. A null list starts k at -1, so that section is skipped.
                for (int k = objects == null ? -1 : objects.size() - 1; k >= 0; k--)
                {
                    IReportObject object = objects.getReportObject(k);
                    // A field object matches when its data source name equals the field's formula
                    // form, ignoring case.
                    if (object instanceof FieldObject
                        && field.getFormulaForm().equalsIgnoreCase(((FieldObject) object).getDataSourceName()))
                        objects.remove(k);
                }
            }
        }
    }

    /**
     * Points the field objects that show the old field at the new one.
     */
    void a(IField oldField, IField newField)
    {
        // for__4 gathers the field objects of every section, so every use is repointed in place.
        ReportObjects fieldObjects = for__4(ReportObjectKind.field);
        for (int i = 0; i < fieldObjects.size(); i++)
        {
            FieldObject object = (FieldObject) fieldObjects.getReportObject(i);
            // Example: a field object whose data source is the old field's formula form gets the
            // new field's formula form, and all other field objects are left alone.
            if (oldField.getFormulaForm().equalsIgnoreCase(object.getDataSourceName()))
                object.setDataSourceName(newField.getFormulaForm());
        }
    }
}
