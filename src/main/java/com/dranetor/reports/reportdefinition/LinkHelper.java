/*
 * Static checks that throw InvalidArgumentException with a resource key naming the part of a link
 * that fails; each returns normally when the part is acceptable.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.ValueType;

/**
 * Checks what a new or changed subreport link is made of: the subreport parameter it passes its
 * value to, the main report field the value comes from and the subreport field it is tied to.
 */
final class LinkHelper
{
    private LinkHelper()
    {
    }

    /**
     * The parameter name must not be empty, and no link of the subreport object may go through a
     * parameter of that name yet.
     *
     * @param context the subreport's definition
     * @param subreport the object that shows the subreport in its main report
     */
    static void refreshParameter(ReportContext2 context, SubreportObject subreport, String name)
        throws InvalidArgumentException
    {
        // A null name throws NullPointerException here instead of the resource error.
        if (name.length() == 0)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidNameError", name);
        }
        ParameterFieldDefinition parameter = context.getObjectFactory().getChildByName(name);
        // A name with no parameter yet passes, and so does an existing parameter that no link of
        // this subreport object uses; only a parameter already linked through this object is
        // rejected.
        if (parameter != null && subreport.findLink(parameter.getLinkKey()) != null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SubreportLinkIsDuplicate", name);
        }
    }

    /**
     * The field must be a field of the document.
     */
    static void refreshField(ReportDocument document, DataField2 field) throws InvalidArgumentException
    {
        if (document.getContext().getObjectFactory().findField(field) == null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "FieldDoesNotExist");
        }
    }

    /**
     * A parameter that is there already must take the value of the field, where one is given:
     * both have one value type, or both hold strings.
     */
    static void refreshFormula(DataField2 parameter, DataField2 field) throws InvalidArgumentException
    {
        // With no field there is nothing to compare, so any parameter passes.
        if (field == null)
        {
            return;
        }
        ValueType parameterType = parameter.getValueType();
        ValueType fieldType = field.getValueType();
        // A number parameter with a number field passes, and two different types that both report
        // isStringType pass; a number parameter with a string field fails.
        if (parameterType != fieldType && !(parameterType.isStringType() && fieldType.isStringType()))
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidValueType");
        }
    }
}
