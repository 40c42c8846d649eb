/*
 * Sends a request to a native library loaded into the same process and turns its XML reply back
 * into a result object. request saves the request object and the security context as XML strings
 * with the adapter's serializer, passes them with the id, flags and reply text to the native call,
 * and loads a non-empty reply with that same serializer as a ResultInfo. The native library is
 * loaded by the static initializer before any instance exists, and the constructor then runs
 * native initialization and builds the serializer. The time zone is applied to the serializer's
 * save options again on every request.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.TimeZone;

public class InProcCommunicationAdapter implements ICommunicationAdapter {

  private Locale locale;
  private TimeZone timeZone;
  private int    handle;
  private XMLObjectSerializer xmlSerializer;


  static {
    // Runs once when the class loads; if the library cannot be loaded, the call throws
    // UnsatisfiedLinkError, so no adapter can be created.
    System.loadLibrary("JInProcCommAdapter");
  }


  public InProcCommunicationAdapter() {
      locale = Locale.getDefault();
    timeZone = null;
    handle = 0;
    xmlSerializer = null;
    // Native initialization runs before the serializer exists. The time zone applied just below is
    // still null here, so a later setTimeZone takes effect only at the next request.
    init_InProcCommunicationAdapter();
      
      // instantiate our middle(xml) serialization level
      xmlSerializer = new XMLObjectSerializer();
      
      xmlSerializer.getSaveOption().setTimeZone( timeZone );
        
  }


  public native void connect(String connectionString) throws ReportSDKException;


  /**
   * @throws Throwable
   */
    @Override
   @SuppressWarnings("deprecation")
  protected void finalize() throws Throwable {
    // Native cleanup runs only while handle is non-zero; free() applies the same check.
    if( handle != 0 )
      finalize_InProcCommunicationAdapter();
    
  }


  private native void finalize_InProcCommunicationAdapter();

  
  
  public void free() {
    this.locale = null;
    
    if( handle != 0 )
      finalize_InProcCommunicationAdapter();
  }


  public Locale getLocale() {
    return locale;
  }


  public TimeZone getTimeZone() {
    return timeZone;
  }


  private native void init_InProcCommunicationAdapter();
  

  @Override
    public boolean isInSameProcess() {
    return true;
  }


    @Override
    public boolean isOverTheWeb() {
    return false;
  }


  public native String native_request(int requestId, int flags, String replyXml, String credentialXml, String requestXml);


  /**
   * Serializes the object to an XML string; returns null for a null object.
   */
  private String saveToString(IXMLSerializable xmlObject) throws ReportSDKException
  {
    String xmlString = null;

    if( xmlObject != null )
    {
      // The XML goes through a buffered stream into an in-memory byte buffer.
      // ByteArrayOutputStream.toString() then decodes those bytes with the platform default
      // charset.
      ByteArrayOutputStream oStream = new ByteArrayOutputStream();
      BufferedOutputStream buffStream = new BufferedOutputStream(oStream);
      
      // XMLObjectSerializer
      try
      {
        // Resetting first keeps state from an earlier save or load on this shared serializer out
        // of this save.
        xmlSerializer.reset();

        // utilize a stream for writing objects
        xmlSerializer.save(xmlObject, buffStream);
      }
      catch( IOException e )
      {
        // IO failures are wrapped in ReportSDKException with a fixed error code and the original
        // exception as the cause.
        throw new ReportSDKException(-2147467259, "Error saving IXmlSerializable to stream", e);
      }

            xmlString = oStream.toString();
        }
    return xmlString;
  }
  

    @Override
    public ResultInfo request(int requestId, int flags, String replyXml, ISecurityContext credentialXml, IXMLSerializable requestXml) throws ReportSDKException {
    
      XMLObjectSerializer xmlSerializer = new XMLObjectSerializer();

    // Applies the current time zone so that a setTimeZone call made since the last request is used
    // for these saves.
    this.xmlSerializer.getSaveOption().setTimeZone( timeZone );

    String requestString = saveToString( requestXml );

    // The security context is cast to IXMLSerializable, so the implementation passed in must
    // implement it. A null context becomes a null string.
    String securityString = saveToString((IXMLSerializable)credentialXml);

    String responseString = this.native_request( requestId, flags, replyXml, securityString, requestString );

    // The return object.
    IXMLSerializable xmlObject = null;

    // Parse results.
    if((responseString == null) || (responseString.length() == 0)) {
      // Noop. Null object will be returned.
    }
    else
    {
    // A null or empty reply yields null. Any other reply is loaded with the shared serializer, and
    // any exception during parsing is rethrown as ReportSDKException.
    try
    {
      // Parse response and engine results.
      BufferedReader reader = new BufferedReader(new StringReader(responseString));

      this.xmlSerializer.reset();
      xmlObject = (IXMLSerializable) this.xmlSerializer.load(reader);
    }
    catch(Exception e)
    {
      throw new ReportSDKException(-2147467259, "Error parsing XML", e);
    }
    }

    // The loaded object must be a ResultInfo or this cast throws ClassCastException; null passes
    // through unchanged.
    return (ResultInfo)xmlObject;
  }


  /**
   * @param locale
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }


  /**
   * @param timeZone
   */
  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }
  
  
  
}
