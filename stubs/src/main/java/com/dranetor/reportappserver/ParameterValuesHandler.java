// Stand-in for the report application server (a separate host program that is not rebuilt):
// request modifyParameterCurrentValues.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Sets the current values of the document's parameter named by the bag's "Name" to its "Values".
 */
final class ParameterValuesHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        PropertyBag bag = (PropertyBag) request.getObject();
        String name = bag.getStringValue("Name");
        Fields parameters = state.document(request.getDocumentID()).getDataDefinition().getParameterFields();
        for (int i = 0; i < parameters.size(); i++)
        {
            ParameterField field = (ParameterField) parameters.getField(i);
            if (field.getName().equalsIgnoreCase(name))
            {
                field.setCurrentValues((Values) bag.get("Values"));
                return RequestHandler.succeeded(null);
            }
        }
        return RequestHandler.failed(ReportSDKServerError._invalidParameterValue, "The report has no parameter " + name + ".");
    }
}
