// Stand-in for the report application server, a separate host program that is not rebuilt: a
// small TCP server on this machine's loopback address speaking the framing that the SDK's
// TCPIPCommunicationAdapter writes and reads, answering the requests listed in Handlers from the
// documents it keeps (see ServerState).
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Usage: ReportAppServer [port [report folder]]; port 0 takes a free one. Each connection carries
 * one request: the sizes, protocol version 1, request id, mode, task definition (the document id),
 * security context and the request object as XML; the answer is its size, version 1, the MIME
 * type and the ResultInfo as XML, or the bytes of a ByteArray answer.
 */
public class ReportAppServer
{
    private final ServerSocket serverSocket;
    private final ServerState state;
    private final Map handlers = Handlers.table();

    public ReportAppServer(int port, File reportFolder) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        state = new ServerState(reportFolder);
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9099;
        File folder = new File(args.length > 1 ? args[1] : ".");
        ReportAppServer server = new ReportAppServer(port, folder);
        System.out.println("Report application server stand-in on localhost:" + server.getPort()
            + ", reports in " + folder.getAbsolutePath());
        server.run();
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /**
     * Serves requests on a daemon thread until close.
     */
    public ReportAppServer start()
    {
        Thread thread = new Thread(this::run, "report-app-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException
    {
        serverSocket.close();
    }

    private void run()
    {
        while (!serverSocket.isClosed())
        {
            try (Socket socket = serverSocket.accept())
            {
                serve(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
            }
            catch (IOException e)
            {
                // a closed server socket ends the loop; a broken connection drops only its request
            }
        }
    }

    private void serve(DataInputStream in, DataOutputStream out) throws IOException
    {
        int size;
        try
        {
            size = in.readInt();
        }
        catch (IOException e)
        {
            return; // a client that only checked the server is reachable
        }
        in.readInt(); // the size again
        in.readInt();
        int version = in.readInt();
        in.readInt();
        int requestID = in.readInt();
        in.readInt();
        in.readInt(); // the mode: the stand-in answers every mode alike
        String documentID = new String(block(in), StandardCharsets.UTF_8);
        block(in); // the security context: the stand-in signs no one in
        byte[] object = block(in);
        IXMLSerializable answer;
        try
        {
            answer = version != 1
                ? RequestHandler.failed(ReportSDKServerError._versionTooNew, "Protocol version " + version + " is not supported.")
                : answer(new ServerRequest(requestID, documentID,
                    object.length == 0 ? null : (IXMLSerializable) new XMLObjectSerializer().load(new ByteArrayInputStream(object))));
        }
        catch (Exception e)
        {
            answer = RequestHandler.failed(ReportSDKServerError._serverInternal, String.valueOf(e.getMessage()));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        bodyOut.writeInt(1);
        byte[] mime = (answer instanceof ByteArray ? "application/octect-stream" : "text/xml").getBytes(StandardCharsets.ISO_8859_1);
        bodyOut.writeInt(mime.length);
        bodyOut.write(mime);
        if (answer instanceof ByteArray)
            bodyOut.write(((ByteArray) answer).getBytes());
        else
            new XMLObjectSerializer().save(answer, bodyOut);
        bodyOut.flush();
        out.writeInt(body.size());
        body.writeTo(out);
        out.flush();
    }

    private IXMLSerializable answer(ServerRequest request) throws Exception
    {
        RequestHandler handler = (RequestHandler) handlers.get(Integer.valueOf(request.id));
        if (handler == null)
            return RequestHandler.failed(ReportSDKServerError._notSupported, "Request " + request.id + " is not supported.");
        if (request.documentID.length() > 0 && state.document(request.documentID) == null)
            return RequestHandler.failed(ReportSDKServerError._failed, "There is no document " + request.documentID + ".");
        return handler.handle(request, state);
    }

    private static byte[] block(DataInputStream in) throws IOException
    {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
