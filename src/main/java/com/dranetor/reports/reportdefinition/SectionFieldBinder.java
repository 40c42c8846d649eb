package com.dranetor.reports.reportdefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Command Manager for binding a repeated field based on the current controlLevel.
 *
 */
abstract public class SectionFieldBinder extends ReportCommandBase
{
    /**
     * -1 means no section has been chosen. A negative control level passed to addBindings or
     * restoreBindings falls back to this value, so -1 can still reach getDataRows, which reads it
     * as the current control level.
     */
    protected int sectionIndex = -1;
    /**
     * Holds FieldBinding entries in the order of the row's children. addBindings only appends, so
     * calling it twice records every child twice.
     */
    protected List bindings = new ArrayList();

    /**
     * Pairs a field reference with the link format it was shown with, so that the binding can be
     * recreated on another row.
     */
    static protected class FieldBinding
    {
        /* The field that is being bound to, this is a reference so that if the
         * field changes we reflect the change.*/
        private ReportObjectReference field;

        /**
         * @return Returns the field.
         */
        public ReportObjectReference getField()
        {
            return field;
        }
        /**
         * @return Returns the format.
         */
        public ConnectionLink.LinkInfo getFormat()
        {
            return format;
        }
        private ConnectionLink.LinkInfo format;

        public FieldBinding(ReportObjectReference asField, ConnectionLink.LinkInfo asFormat)
        {
            field = asField;
            format = asFormat;
        }

    }

    /**
     * Construct a command.
     * @param theModel
     * @param name
     */
    protected SectionFieldBinder(ReportDocument theModel, String name)
    {
        super(theModel, name);
    }

    /**
     * Return whether the command is enabled.  We always are.
     */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Return the data row for the current control level.
     * @param sectionIndex - The index we in which we should look for the detail row.
     * -1 is used to imply the current control level.
     */
    abstract protected LayoutNode getDataRows(int sectionIndex);

    /**
     *
     * Save the binding, as well as the connection link
     * @param initialControlLevel - The initial control level. -1 is used to imply using current.
     */
    protected void addBindings(int initialControlLevel)
    {
        // Add the bindings that currently exist on the detail row
        ReportContext2 context = getModel();

        // A negative level falls back to sectionIndex, which may itself be -1.
        int controlLevel = initialControlLevel;
        if (controlLevel < 0)
        {
            controlLevel = sectionIndex;
        }

        LayoutNode bindRow = getDataRows(controlLevel); //Either break or detail row.


        int count = bindRow.getChildCount();
        for (int i = 0; i < count; i++)
        {
            ReportObjectContainer2 container = bindRow.getChild(i);
            ReportObject current = container.getReportObject(); //What are we currently bound to?
            ConnectionLink.LinkInfo format = container.getLinkInfo(); //What are we formatted as?
            // A reference is stored rather than the object, so restoreBindings resolves the field
            // again and picks up any change to its definition.
            ReportObjectReference reference = context.referenceOf(current);
            FieldBinding binder = new FieldBinding(reference, format);
            bindings.add(binder);
        }
    }

    /**
     * Restore the binding, as well as the connection link.
     */
    protected void restoreBindings(int initialControlLevel)
    {
        ReportContext2 context = getModel();

        int controlLevel = initialControlLevel;
        if (controlLevel < 0)
        {
            controlLevel = sectionIndex;
        }

        LayoutNode  bindRow = getDataRows(controlLevel); //Either break or detail row.


        // Change all the fields in the original break row to link to the current detail

        for (int i = 0; i < bindings.size(); i++)
        {
            FieldBinding binder = (FieldBinding) bindings.get(i);
            ReportObjectReference reference = binder.getField();; //What are we bound to
            ReportObject current = context.resolveReference(reference); //Look the field up every time, in case the definition changed
            ConnectionLink.LinkInfo format = binder.getFormat(); //What are we formatted as?
            // Only fields not already present in the row get a new container, so restoring twice
            // adds no duplicates. The new container is given bindRow and position 0, 0.
            if (current.findContainerIn(bindRow) == null)
            {
                //Find where to insert the field.
                ReportObjectContainer2 fc = new ReportObjectContainer2(current, format, bindRow, 0, 0);
            }
        }
    }
}
