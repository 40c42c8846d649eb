/*
 * Exchanges length-prefixed binary messages with a remote server over plain TCP sockets, carrying
 * XML-serialized objects. connect parses "host[:port]", resolves the address, builds the shared
 * XML serializer and proves the endpoint is reachable with a throwaway socket. request then opens
 * a fresh socket per call, writes a header plus task definition, security context and request
 * object, reads a size-prefixed reply and decodes it through parseResponse. request relies on the
 * address and serializer set by connect, so connect must run first, and again after free. The
 * adapter itself can be saved to and restored from XML, but only its host and port travel that
 * way.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.SaveOption;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLObjectSerializer;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.Attributes;

// ICommunicationAdapter that communicates with the Report Application Server over
// TCP/IP sockets
//
public class TCPIPCommunicationAdapter implements ICommunicationAdapter, IXMLSerializable
{
    // connects to the Report Job Server
    //
    // Parameters
    // serverName : server name with or without port number, i.e. "servername" or "servername:1234"
    //              the port number must be in the range of 1 to 65534
    //
    public void connect(String serverName) throws ReportSDKException 
    {
        if(serverName == null) 
        {
            throw new NullPointerException();
        }

        // port here is a local result, and -1 marks an invalid or missing port that triggers the
        // error below. For "srv:1234" host becomes "srv" and port 1234; for "srv:70000" or
        // "srv:abc" port ends up -1.
        int port = -1;
        int iRemoteAgentPort = serverName.indexOf(":");
        // Only a colon after at least one character counts as a port separator; ":1234" has the
        // colon at index 0, so the whole string is taken as the host name and the default port is
        // used.
        if(iRemoteAgentPort > 0)
        {
            host = serverName.substring(0, iRemoteAgentPort);
            String strPort = serverName.substring(iRemoteAgentPort+1);
            try
            {
                port = Integer.parseInt(strPort);
                // Valid ports are 1 to 65534, and only a valid one is stored in the field, so a
                // bad port leaves any earlier field value untouched.
                if(port <= 0 || port >= 65535)
                    port = -1;
                else
                    this.port = port;
            }
            catch(NumberFormatException ex)
            {
                port = -1;
            }
        }
        else
        {
            host = serverName;
            // getPortNumber reuses a port already held in the field, from an earlier connect or
            // from readElement, and falls back to the resource default only when the field is
            // still -1.
            port = getPortNumber();
        }

        if(port == -1)
        {
            ReportSDKServerException.throwReportSDKServerException(-2147217387,
                SDKResourceManager.getString("Error_InvalidServerName", locale));
        }

        try
        {
            String sLocalHostName = InetAddress.getLocalHost().getHostName();
            // The local host name is cut at its first dot, so "alpha.beta" compares as "alpha"; a
            // host equal to that short name or to "localhost" (case ignored) is resolved with
            // getLocalHost instead of a name lookup.
            int iSeparator = sLocalHostName.indexOf(".");
            if(iSeparator > 0) {
                sLocalHostName = sLocalHostName.substring(0, iSeparator);
            }
      
            if(!host.equalsIgnoreCase("localhost") && !sLocalHostName.equalsIgnoreCase(host))
                address = InetAddress.getByName(host);
            else
                address = InetAddress.getLocalHost();

            // The serializer is created fresh on every connect and is used by request and
            // parseResponse; a time zone set before connect is copied into it.
            serializer = new XMLObjectSerializer();
            // With these options the serializer leaves out null objects and does not write
            // repeated identical objects twice, which shapes the bytes request sends.
            SaveOption saveOption = serializer.getSaveOption();
            saveOption.setExcludeNullObjects(true);
            saveOption.setSkipWritingIdenticalObject(true);
            if(timeZone != null) {
                saveOption.setTimeZone(timeZone);
            }

            try
            {
                // This socket only checks reachability and is closed straight away; request opens
                // its own connection each time.
                Socket socket = openSocket(address, port);                
                if(socket == null) 
                {
                    Object[] args = new Object[1];
                    args[0] = host;
                    ReportSDKServerException.throwReportSDKServerException(-2147217387,
                        SDKResourceManager.getStringWithParams("Error_ConnectServerFailed", locale, args));
                }
                socket.close();
            }
            catch(IOException e)
            {
                // The IOException message, when present, is appended after " --- " so the cause
                // text survives in the SDK error.
                Object[] args = new Object[1];
                args[0] = host;
                String errMsg = SDKResourceManager.getStringWithParams("Error_ConnectServerFailed", locale, args);
                String exMsg = e.getMessage();
                if(exMsg != null && exMsg.length() > 0) {
                    errMsg += " --- " + exMsg;
                }
                ReportSDKServerException.throwReportSDKServerException(-2147217387,
                                            errMsg, e);
            }
        }
        catch(UnknownHostException e)
        {
            Object[] args = new Object[1];
            args[0] = host;
            ReportSDKServerException.throwReportSDKServerException(-2147217387,
                SDKResourceManager.getStringWithParams("Error_ConnectServerFailed", locale, args), e);
        }
    }

    /**
     * Tries to connect up to MAX_ATTEMPTS times, sleeping RETRY_DELAY_MS between failures, so an
     * unreachable server costs about 19 seconds of waiting plus each attempt's own connect time
     * before the final IOException is rethrown. Returns the first socket that connects.
     */
    private Socket openSocket(InetAddress address, int port) throws IOException
    {
        Socket socket = null;
        int attempt = 0;
        while( attempt < MAX_ATTEMPTS )
        {
            try
            {
                socket = new Socket(address, port);
                break;
            }
            catch(IOException ex)
            {
                // The last failure is rethrown instead of sleeping, so the caller sees the real
                // connect error.
                if( attempt == MAX_ATTEMPTS-1 )
                    throw ex; // out of attempts

                try { Thread.sleep(RETRY_DELAY_MS); }
                catch(InterruptedException iex) { }
            }
            ++attempt;
        }
        return socket;
    }
    /**
     * Clears connection state; request needs address and serializer again, so connect must be
     * called before further use, and the locale stays null until setLocale.
     */
    public void free()
    {
        locale = null;
        host = null;
        address = null;
        serializer = null;
    }
    public Locale getLocale() {
        return locale;
    }
    public TimeZone getTimeZone() {
        return timeZone;
    }

    private int getPortNumber()
    {
        // -1 means no port yet; the resource string is parsed once and cached in the field, and a
        // non-numeric value throws NumberFormatException to the caller.
        if(port == -1)
        {
            String strPort = SDKResourceManager.getString("str_TCPIPPortNumber", locale);
            port = Integer.parseInt(strPort);
        }
        return port;
    }

    // parses data for a ByteArray or IXMLSerializable object
    // data is the response retrieved from the InputStream connecting to the Report Application Server.
    //
    private IXMLSerializable parseResponse(byte[] data) throws ReportSDKException 
    {
        IXMLSerializable respObj = null;

        try
        {
            ByteArrayInputStream baInput = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(baInput);
      
            // response layout:
            // version			: int
            // MIME type length	: int
            // MIME type		: bytes
            // object			: remaining bytes
      
            int iProtocolVersion = dataInput.readInt();
            // Only protocol version 1 is accepted; anything else becomes an SDK server error.
            if(iProtocolVersion != 1)
            {
                ReportSDKServerException.throwReportSDKServerException(-2147467259,
                    SDKResourceManager.getString("Error_InvalidCommunicationAdapterVersion", locale));
            }

            int mimeLen = dataInput.readInt();
            // mimeLen is checked against the bytes left in the buffer before allocating, so a
            // negative or oversized length from the wire becomes an SDK error instead of a huge
            // array or a read past the end.
            if(mimeLen < 0 || mimeLen > dataInput.available())
            {
                ReportSDKServerException.throwReportSDKServerException(-2147467259,
                    SDKResourceManager.getString("Error_InvalidMimeType", locale));
            }
            byte temp[] = new byte[mimeLen];
            dataInput.readFully(temp);
			
            // Each byte maps to the char with the same unsigned value (0xFF mask), so "text/xml"
            // read as 8 bytes compares equal to the literal.
            StringBuffer mimeTypePrefix = new StringBuffer();
            for (int i = 0; i < mimeLen; ++i)
                mimeTypePrefix.append((char)(0xFF & temp[i]));	

            boolean bXMLObject = mimeTypePrefix.toString().equals("text/xml");
            boolean bByteArray = mimeTypePrefix.toString().equals("application/octect-stream");

            if(bXMLObject)
            {
                // The serializer is reset before each load because request also uses it; load
                // reads from baInput, which already sits past the header and MIME type bytes since
                // dataInput wraps it.
                serializer.reset();
                respObj = (IXMLSerializable)serializer.load(baInput);
            }
            else if(bByteArray)
            {
                // A binary payload needs at least 2 remaining bytes; 0 or 1 is reported as a
                // failure.
                if(baInput.available() <= 1)
                {
                    ReportSDKServerException.throwReportSDKServerException(-2147467259,
                        SDKResourceManager.getString("Error_Failed", locale));
                }

                byte[] buffer = new byte[baInput.available()];				
                baInput.read(buffer);
                respObj = (IXMLSerializable)new ByteArray(buffer);
            }
            else
            {
                ReportSDKServerException.throwReportSDKServerException(-2147467259,
                    SDKResourceManager.getString("Error_InvalidMimeType", locale));
            }		  
        }
        catch(Exception cex)
        {
			// SDK exceptions raised above pass through unchanged; any other failure, such as EOF
			// while reading the header, is wrapped with the connect-failed message and code
			// -2147467259.
			if (cex instanceof ReportSDKException)
			{
				throw (ReportSDKException)cex;
			}
			else
			{
				String errMsg = SDKResourceManager.getString("Error_ConnectServerFailed", locale);
				String exMsg = cex.getMessage();
				if(exMsg != null && exMsg.length() > 0) {
					errMsg += " --- " + exMsg;
				}
				ReportSDKServerException.throwReportSDKServerException(-2147467259, 
										errMsg, cex);
			}
        }
        return respObj;
    }

    // TCPIP communication adapter is not in same process
    //
    public boolean isInSameProcess() { 
        return false; 
    }

    // TCPIP communication adapter is not on the internet
    //
    public boolean isOverTheWeb() { 
        return false; 
    }

    // sends a request, with the given data, to the Report Application Server.
    // returns the server's result wrapped in a ResultInfo.
    //
    public synchronized ResultInfo request(int RASTaskToBeCalled, int mode, String taskDef,
		ISecurityContext securityContext, IXMLSerializable reqObj) throws ReportSDKException
    {
        // Declared outside the try so the finally block can close whatever was opened, while
        // exToThrow holds the error until after cleanup.
        Socket socket = null;
        DataOutputStream dataOutput = null;
        DataInputStream dataInput = null;
        IXMLSerializable respObj = null;
        Exception exToThrow = null;

        try
        {
            // A new socket per request, with the same retry behaviour as connect.
            socket = openSocket(address, getPortNumber());                            
            if(socket == null) 
            {
                Object[] args = new Object[1];
                args[0] = address;
                ReportSDKServerException.throwReportSDKServerException(-2147217387,
                    SDKResourceManager.getStringWithParams("Error_ConnectServerFailed", locale, args));
            }

            dataOutput = new DataOutputStream(socket.getOutputStream());
            dataInput = new DataInputStream(socket.getInputStream());

            if(taskDef == null)
                taskDef = "";
            // A null task definition is sent as zero bytes; String.getBytes uses the platform
            // default charset, so non-ASCII text depends on the JVM setting.
            byte[] taskDefBytes = taskDef.getBytes();
            byte[] securityContextBytes = null;
            int securityContextSize = 0;
            if(securityContext != null)
            {
                ByteArrayOutputStream baSecurityContextData = new ByteArrayOutputStream();
                // Reset before each save so object tracking from the previous save or load does
                // not carry into this one.
                serializer.reset();
                serializer.save((IXMLSerializable)securityContext, baSecurityContextData);
                securityContextBytes = baSecurityContextData.toByteArray();
                securityContextSize = securityContextBytes.length;
            }

            byte[] taskObjectBytes = null;
            int taskObjectSize = 0;
            if(reqObj != null)
            {
                ByteArrayOutputStream baTaskObjectData = new ByteArrayOutputStream();
                serializer.reset();
                serializer.save(reqObj, baTaskObjectData);
                taskObjectBytes = baTaskObjectData.toByteArray();
                taskObjectSize = taskObjectBytes.length;
            }

            // send the request
            // AnalyzeCommand	dwProtocolLen		: int
            // AnalyzeCommand	dwProtocolType		: int
            // AnalyzeCommand	dwProtocolLen		: int
            // AnalyzeCommand	dwVersion			: int
            // AnalyzeCommand	dwRequestTypeLen	: int
            // AnalyzeCommand	dwRequestType		: int
            // AnalyzeCommand	dwRequestDataLen	: int
            // AnalyzeCommand	dwRequestData		: int
            // AnalyzeCommand	dwTaskDefLen		: int
            // AnalyzeCommand	strTaskDef			: string
            // AnalyzeCommand	dwSecCtxLen			: int
            // AnalyzeCommand	strSecCtx			: string
            // AnalyzeCommand	dwDataLen			: int
            // AnalyzeCommand	strData				: string
            int protocolDataSize = 32 + taskDefBytes.length + 4 + securityContextSize + 4 + taskObjectSize;
            // The size counts every byte after this first int: eight ints (32 bytes), the task
            // definition, a 4-byte security context length with its data, and a 4-byte object
            // length with its data. Example: taskDef "abc" with no context or object gives 32 + 3
            // + 4 + 0 + 4 + 0 = 43, so 47 bytes go on the wire.
            dataOutput.writeInt(protocolDataSize);
      
            // This second copy of the size starts the 32-byte block counted above; the int pairs
            // after it are a length of 4 followed by a value.
            dataOutput.writeInt(protocolDataSize);
            dataOutput.writeInt(4);
            dataOutput.writeInt(1);
            dataOutput.writeInt(4);	// length of the request type
            dataOutput.writeInt(RASTaskToBeCalled);
            dataOutput.writeInt(4);	// length of the mode
            dataOutput.writeInt(mode);
            dataOutput.writeInt(taskDefBytes.length);
            dataOutput.write(taskDefBytes);
            dataOutput.writeInt(securityContextSize);
            if(securityContextSize > 0) {
                dataOutput.write(securityContextBytes);		
            }
            dataOutput.writeInt(taskObjectSize);
            if(taskObjectSize > 0) {
                dataOutput.write(taskObjectBytes);
            }
            // Flushing sends the whole request before blocking on the reply.
            dataOutput.flush();
      
            // get the response
            int responseSize = 0;
            byte[] responseData = null;
            responseSize = dataInput.readInt();
            // A reply size of 0 or 1 skips reading and parsing, leaving respObj null, which is
            // turned into a failure result below.
            if(responseSize > 1)
            {
                responseData = readBytes(dataInput, responseSize);
                respObj = parseResponse(responseData);
            }
        }
        catch(ReportSDKException rex) {
            exToThrow = rex;
        }
        catch(Exception ex) {
            exToThrow = ex;
        }
        catch(Throwable ex) 
        {
            // handle OutOfMemoryError
            //
            String errMsg = null;
            int errCode = 0;
            // Errors are converted here too, OutOfMemoryError to -2147215361 and any other
            // Throwable to -2147215362, so callers only ever receive ReportSDKException from this
            // method.
            if (ex instanceof OutOfMemoryError) {
                // OutOfMemoryError
                errMsg = SDKResourceManager.getString("Error_OutOfMemoryError", locale);
                errCode = -2147215361;
            }
            else {
                // Other errors
                errMsg = SDKResourceManager.getString("Error_UnknownError", locale);
                errCode = -2147215362;
            }
            String exMsg = ex.getMessage();
            if(exMsg != null && exMsg.length() > 0) {
                errMsg += " --- " + exMsg;
            }
            exToThrow = new ReportSDKException(errCode, errMsg);
        }
        finally
        {
            // Streams and socket are closed on every path, success or failure, and errors while
            // closing are dropped so they cannot hide the exception waiting in exToThrow.
            try {
		        if(dataInput != null) {
				    dataInput.close();
				    dataInput = null;
				}
				if(dataOutput != null) {
				    dataOutput.close();
				    dataOutput = null;
				}
				if(socket != null) {
				    socket.close();
				    socket = null;
          		}
	    	} catch(IOException iex) { }
        }

        // Non-SDK exceptions collected above, such as IOException or RuntimeException, are wrapped
        // with the connect-failed message and code -2147217387.
        if(exToThrow != null)
        {
			if (exToThrow instanceof ReportSDKException)
			{
				throw (ReportSDKException)exToThrow;
			}
			else
			{
				String errMsg = SDKResourceManager.getString("Error_ConnectServerFailed", locale);
				String exMsg = exToThrow.getMessage();
				if(exMsg != null && exMsg.length() > 0) {
					errMsg += " --- " + exMsg;
				}
				ReportSDKServerException.throwReportSDKServerException(-2147217387, 
										errMsg, exToThrow);
			}
        }

        ResultInfo resObj = null;
        // No reply object yields result code -2147467259; any other object, such as a ByteArray,
        // is wrapped with code 0; a ResultInfo from the server is returned as it is.
        if(respObj == null)
        {
            resObj = new ResultInfo();
            resObj.setResultCode(-2147467259);
        }
        else if(!(respObj instanceof ResultInfo))
        {
            resObj = new ResultInfo();
            resObj.setResultObj(respObj);
            resObj.setResultCode(0);
        }
        else
            resObj = (ResultInfo)respObj;

        return resObj;
    }

    // reads exactly size bytes from the stream, growing the buffer as data arrives
    //
    private static byte[] readBytes(DataInputStream in, int size) throws IOException
    {
        // Reads at most 8192 bytes per call and keeps going until size bytes arrive, because one
        // socket read may return fewer. For size 20000 at least three reads are needed, e.g. 8192,
        // 8192 and 3616.
        byte[] chunk = new byte[8192];
        // Initial capacity is capped at the chunk size so a large declared size does not allocate
        // that much up front; the buffer grows as data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while(remaining > 0)
        {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            // End of stream before size bytes arrive throws EOFException, which request reports as
            // a connect failure.
            if(n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // sets the locale
    //
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    // sets the TimeZone for the TCPIP object
    //
    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
        // The live serializer is updated too, so the time zone takes effect whether it is set
        // before or after connect.
        if(serializer != null) {
            serializer.getSaveOption().setTimeZone(this.timeZone);
        }
    }

    // IXMLSerializable interface members
    //
    public Object createMember(String localName, Attributes hAttrs, XMLSerializationContext ctx, Map props, boolean[] wasCreated)
    {
        // Child objects are created by the shared class factory from the element attributes; this
        // adapter builds no typed members itself.
        Object obj = ClassFactory.createObject(hAttrs, ctx, wasCreated);
        return obj;
    }
    public void endElement(String localName, Map props) 
    {
    }
    public void readElement(String localName, String content, Attributes hAttrs, Map props) 
    {
        // Only the Host and Port child elements are restored; address and serializer are not, so a
        // loaded adapter still needs connect before request.
        if(localName.equals(HOST_ELEMENT))
        {
            host = content;
        }
        else if(localName.equals(PORT_ELEMENT))
        {
            port = XMLConverter.getInt(content);
        }
	}
    public void startElement(String localName, Map props, Attributes hAttrs)
    {
    }
    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // writes this adapter as a root element with header attributes
        String owningClassName = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(TCPIP_ELEMENT, XMLSerializationHelper.getHeaderAttributes(owningClassName));
        saveContents(writer, context);        
        writer.writeEndElement(TCPIP_ELEMENT);
    }
    public void save(XMLWriter writer, String desiredLocalName, XMLSerializationContext context) throws IOException
    {
        // Writes the same content under the element name chosen by the enclosing object, unlike
        // the other save, which writes a root element.
        writer.writeStartObjectElement(desiredLocalName, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(desiredLocalName);
    }
    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException 
    {
        // Host and port are the whole persisted state; port is written as -1 if none was set.
        writer.writeTextElement(HOST_ELEMENT, host, null);    
        writer.writeIntElement(PORT_ELEMENT, port, null);
    }
    
    /**
     * Used for every resource lookup, both error texts and the default port number.
     */
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = null;
    private String host = null;
    /**
     * -1 means no port chosen yet; getPortNumber fills it from resources on first need.
     */
    private int port = -1;
    private static final int MAX_ATTEMPTS = 20;
    private static final int RETRY_DELAY_MS = 1000;
    private static final String TCPIP_ELEMENT = "CrystalReports.TCPIPCommAdapter";
    private static final String HOST_ELEMENT = "Host";
    private static final String PORT_ELEMENT = "Port";
    /**
     * Resolved by connect and used by every request to open its socket.
     */
    private InetAddress address = null;
    /**
     * request is synchronized, so concurrent requests on one adapter never use this serializer at
     * the same time.
     */
    private XMLObjectSerializer serializer = null;
}
