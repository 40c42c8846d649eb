/*
 * Carries a nested object together with an old and a new alias string, and converts them to and
 * from XML on top of RequestBase. createMember stores the object loaded under ReqObject, and
 * readElement stores the NewAlias and OldAlias texts after the base class has seen them.
 * saveContents writes the base contents, then the object and both aliases, and save wraps that in
 * a fixed element name or in one named by a caller key.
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

public class ModifyAliasRequest extends RequestBase
{
   private IXMLSerializable reqObject;
   private String newAlias;
   private String oldAlias;


   public ModifyAliasRequest()
   {
      this.reqObject = null;
      this.newAlias = null;
      this.oldAlias = null;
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
      Object object = ClassFactory.createObject(attributes, context,result);

      // Unlike a null check, this stores the result even when creation gives null, which clears
      // any earlier ReqObject. A result that is not IXMLSerializable fails the cast.
      if ( key.equals("ReqObject") )
      {
         this.reqObject = (IXMLSerializable)object;
      }

      return object;
   }


   /**
    * Both alias getters store "" in place of null, so after a call saveContents passes "" rather
    * than null for that alias.
    */
   public String getNewAlias()
   {
      if ( this.newAlias == null)
      {
         this.newAlias = "";
      }
      return this.newAlias;
   }


   public String getOldAlias()
   {
      if ( this.oldAlias == null)
      {
         this.oldAlias = "";
      }
      return this.oldAlias;
   }


   public IXMLSerializable getReqObject()
   {
      return this.reqObject;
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

      // Alias texts are stored exactly as read; other keys are left to the base class.
      if ( key.equals("NewAlias") )
      {
         this.newAlias = value;
      }
      else
      {
         if ( key.equals("OldAlias") )
         {
            this.oldAlias = value;
         }
      }
   }


   public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
   {
      // The element name is fixed, while the header attributes come from the class name via
      // XMLConverter.
      xmlWriter.writeStartElement(
         "CrystalAnalysis.ModifyAliasRequest",
         XMLSerializationHelper.getHeaderAttributes(
            XMLConverter.getXMLFromClassName(getClass().getName())));
      saveContents(xmlWriter, context);

      xmlWriter.writeEndElement("CrystalAnalysis.ModifyAliasRequest");
   }


   public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
   {
      // Nested form: the caller's key names the element, and the literal "2" and this object are
      // passed to the writer.
      xmlWriter.writeStartObjectElement(key,"2",this,context);
      saveContents(xmlWriter, context);
      xmlWriter.writeEndElement(key);
   }


   public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
   {
      super.saveContents(xmlWriter, context);
      // Aliases are written as stored, so null reaches the writer unless a getter has already
      // replaced it with "".
      xmlWriter.writeObjectElement(this.reqObject,"ReqObject", context);
      xmlWriter.writeTextElement("NewAlias",this.newAlias,null);
      xmlWriter.writeTextElement("OldAlias",this.oldAlias,null);
   }


   public void setNewAlias(String value)
   {
      this.newAlias = value;
   }


   public void setOldAlias(String value)
   {
      this.oldAlias = value;
   }


   public void setReqObject(IXMLSerializable value)
   {
      this.reqObject = value;
   }



}
