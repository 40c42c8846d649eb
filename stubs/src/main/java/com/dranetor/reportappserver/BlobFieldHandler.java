// Stand-in for the report application server (a separate host program that is not rebuilt):
// request 326, the image attributes of a BLOB field.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.BlobFieldImageAttributes;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Answers the image attributes of the request's field when it is a BLOB field of one of the
 * document's tables; any other field fails.
 */
final class BlobFieldHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        String formulaForm = ((IField) request.getObject()).getFormulaForm();
        Tables tables = state.document(request.getDocumentID()).getDatabase().getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            for (int j = 0; j < tables.getTable(i).getDataFields().size(); j++)
            {
                IField field = tables.getTable(i).getDataFields().getField(j);
                if (field.getFormulaForm().equalsIgnoreCase(formulaForm) && field.getType() == FieldValueType.blobField)
                    return RequestHandler.succeeded(new BlobFieldImageAttributes());
            }
        }
        return RequestHandler.failed(-2147213310, "The field " + formulaForm + " is no BLOB field of the report.");
    }
}
