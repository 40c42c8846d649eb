// Stand-in for the report application server (a separate host program that is not rebuilt): the
// handler of one request id. Handlers are listed in Handlers.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Answers one kind of request from the request and the server's state: with a ResultInfo, or with
 * a ByteArray that goes back as binary content.
 */
public interface RequestHandler
{
    IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception;

    static ResultInfo succeeded(IXMLSerializable resultObj)
    {
        ResultInfo info = new ResultInfo();
        info.setResultObj(resultObj);
        return info;
    }

    static ResultInfo failed(int code, String message)
    {
        ResultInfo info = new ResultInfo();
        info.setResultCode(code);
        info.setErrorMsg(message);
        return info;
    }
}
