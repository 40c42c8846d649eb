/*
 * setCurrentValues picks the target document: the main report, or a subreport named by the group
 * path. It finds the parameter by name, ignoring case, sends the new values to the server as
 * modifyParameterCurrentValues and only then stores them on the local field. The two
 * setCurrentValue overloads wrap one value in an array and take the same path.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;

/**
 * Sets the current values of a report's parameters, in the local copy and in the server's
 * document. The parameter is named without braces or "?"; the group path names the subreport
 * whose parameter it is, empty for the main report.
 */
public class ParameterFieldController extends ClientDocumentController
{
    ParameterFieldController(IReportClientDocument document)
    {
        a(document);
    }

    public void setCurrentValues(String delimitedGroupPath, String parameterFieldName, Object[] currentValues)
        throws ReportSDKException
    {
        a();
        IReportClientDocument document = d();
        // A null or empty path both select the main report; any other path is looked up as a
        // subreport of it.
        if (delimitedGroupPath != null && delimitedGroupPath.length() > 0)
            document = ((ReportClientDocument) d()).getSubreportController().getSubreport(delimitedGroupPath);
        Fields parameters = document.getDataDefController().getDataDefinition().getParameterFields();
        ParameterField field = null;
        // Names compare ignoring case and the first match wins; the loop stops once field is set.
        for (int i = 0; i < parameters.size() && field == null; i++)
            if (parameters.getField(i).getName().equalsIgnoreCase(parameterFieldName))
                field = (ParameterField) parameters.getField(i);
        // A missing parameter raises ReportSDKParameterFieldException with the
        // Error_ParameterNotFound message before anything is sent.
        if (field == null)
            ReportSDKParameterFieldException.throwReportSDKParameterFieldException(-2147213310,
                SDKResourceManager.getString("Error_ParameterNotFound", for_()));
        Values values = new Values();
        // Values keep array order; an empty array gives an empty list, and a null array throws
        // NullPointerException.
        for (int i = 0; i < currentValues.length; i++)
            values.add(currentValues[i]);
        PropertyBag bag = new PropertyBag();
        // The field's own name is sent, so a name given as "region" for a parameter spelt "Region"
        // goes out as "Region".
        bag.put("Name", field.getName());
        bag.put("Values", values);
        // If this request throws, the local field keeps its old values, because setCurrentValues
        // runs only afterwards.
        a(RequestID.modifyParameterCurrentValues, 0, bag);
        field.setCurrentValues(values);
    }

    public void setCurrentValue(String delimitedGroupPath, String parameterFieldName, double currentValue)
        throws ReportSDKException
    {
        // The double is boxed as a Double and sent as a one-element list.
        setCurrentValues(delimitedGroupPath, parameterFieldName, new Object[] { Double.valueOf(currentValue) });
    }

    public void setCurrentValue(String delimitedGroupPath, String parameterFieldName, Object currentValue)
        throws ReportSDKException
    {
        setCurrentValues(delimitedGroupPath, parameterFieldName, new Object[] { currentValue });
    }
}
