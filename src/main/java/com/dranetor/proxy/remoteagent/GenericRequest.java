/*
 * Wraps a single object in a request for XML transport on top of RequestBase. Loading stores the
 * nested element keyed Object through createMember, while readElement only passes elements to the
 * base class, and startElement and endElement do nothing. save writes a fixed wrapping element, or
 * one named by a caller key, and saveContents writes the base contents followed by the object.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

public class GenericRequest extends RequestBase
{
   /**
    * Held as a plain Object, but saveContents casts it to IXMLSerializable, so a non-null value
    * must implement that interface.
    */
   private Object object;


   public GenericRequest()
   {
      object = null;
   }


   // XMLCreateMember
   public Object createMember(
      String key,
      Attributes attributes,
      XMLSerializationContext context,
      Map loads,
      boolean[] result)
   {
      // loading
      Object object_ = ClassFactory.createObject(attributes, context,result);

	   // Null results are skipped, so a failed creation keeps the object that was already stored.
	   // The created object is returned in both cases.
	   if ((key.equals("Object") && object_ != null))
      {
         this.object = (Object)object_;
      }
	   return object_;
   }



   // XMLEndElement
   public void endElement( String key, Map loads)
   {
   }


   /**
    * Returns a new plain Object, without storing it, when nothing is set, so this never returns null.
    */
   public Object getObject()
   {
	   if ( this.object == null)
      {
         return new Object();
      }
      return this.object;
   }


   // XMLReadElement
   public void readElement(
      String key,
      String value,
      Attributes attributes,
      Map loads)
   {
      //  do base class
      super.readElement(key,value,attributes,loads);
   }



   /// <summary>
	/// save()
	/// </summary>
	/// <param name="xmlWriter"></param>
	public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
   {
      // The element name is fixed, while the header attributes are derived from the class name by
      // XMLConverter.
      xmlWriter.writeStartElement(
         "CrystalAnalysis.GenericRequest",
         XMLSerializationHelper.getHeaderAttributes(
            XMLConverter.getXMLFromClassName(getClass().getName())));
      saveContents(xmlWriter, context);

      xmlWriter.writeEndElement("CrystalAnalysis.GenericRequest");
   }


 /// <summary>
	/// save() - keyed
	/// </summary>
	/// <param name="xmlWriter"></param>
	/// <param name="key"></param>
	public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context)
      throws IOException
   {
      // Nested form: the caller's key names the element, and the literal "2" and this object are
      // passed to the writer.
      xmlWriter.writeStartObjectElement(key,"2",this,context);
      saveContents(xmlWriter, context);
      xmlWriter.writeEndElement(key);
   }


   public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context)
      throws IOException
   {
      super.saveContents(xmlWriter, context);
            // The stored field is written directly rather than through getObject, so a null field
            // is passed to the writer as null.
            xmlWriter.writeObjectElement((IXMLSerializable)this.object,"Object",context);
   }



   public void setObject(Object value)
   {
      // Accepts null, which clears the object for both getObject and saveContents.
      this.object = (Object)value;
   }


   // XMLStartElement
   public void startElement( String key, Map loads, Attributes attributes)
   {
   }

}
