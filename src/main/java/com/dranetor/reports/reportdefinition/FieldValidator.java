/*
 * A static check that a named parameter exists in the subreport and that the subreport object
 * links through it. It throws an argument error otherwise.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Checks the subreport links a command is to act on.
 */
final class FieldValidator
{
    private FieldValidator()
    {
    }

    /**
     * The subreport must have the parameter of the name, and the subreport object a link through
     * it.
     *
     * @param context the subreport's definition
     * @param subreport the object that shows the subreport in its main report
     * @throws InvalidArgumentException where there is no such link
     */
    static void checkSubreportField(ReportContext2 context, SubreportObject subreport, String name)
        throws InvalidArgumentException
    {
        ParameterFieldDefinition parameter = context.getObjectFactory().getChildByName(name);
        // Both failures, a name with no parameter and a parameter with no link, give the same
        // error with the name as its argument.
        if (parameter == null || subreport.findLink(parameter.getLinkKey()) == null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SubreportLinkDoesNotExist", name);
        }
    }
}
