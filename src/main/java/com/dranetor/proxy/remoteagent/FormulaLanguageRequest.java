/*
 * Carries the settings of a formula-language request (locale, requested object type, an optional
 * function filter and a syntax) and converts them to and from XML on top of RequestBase. Loading
 * goes through createMember for the nested filter object and through readElement for the
 * object-type, syntax and locale texts, after the base class has processed each one. save opens an
 * element named from the class name, or from a caller key, and saveContents writes the base
 * fields, then LocaleID and ObjectType always, then FunctionFilter and Syntax only when set.
 * startElement and endElement do nothing.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.LocaleID;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageRequestType;
import com.dranetor.sdk.occa.report.formulaservice.IFormulaLanguageFunctionFilter;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

public class FormulaLanguageRequest extends RequestBase
{
   /**
    * Kept as a Locale in memory but stored in XML as the integer value of a LocaleID.
    */
   Locale m_locale = null;
   FormulaLanguageRequestType m_objectType;
   IFormulaLanguageFunctionFilter m_functionFilter = null;
   FormulaSyntax m_syntax = null;

   public FormulaLanguageRequest()
   {
   }


   public FormulaLanguageRequestType getFormulaLanguageObjectType()
   {
      return this.m_objectType;
   }

   public void setFormulaLanguageObjectType(FormulaLanguageRequestType value)
   {
      this.m_objectType = value;
   }

   public IFormulaLanguageFunctionFilter getFunctionFilter()
   {
      return this.m_functionFilter;
   }

   public void setFunctionFilter(IFormulaLanguageFunctionFilter value)
   {
      this.m_functionFilter = value;
   }

   public FormulaSyntax getSyntax()
   {
      return this.m_syntax;
   }

   public void setSyntax(FormulaSyntax value)
   {
      this.m_syntax = value;
   }


   public Locale getLocale()
   {
      return this.m_locale;
   }

   public void setLocale( Locale value)
   {
      this.m_locale = value;
   }




   // XMLEndElement
   public void endElement(
      String key,
      Map loads)
   {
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

      // Only a non-null object under FunctionFilter is stored, so a failed creation keeps any
      // filter set earlier. The object is returned either way.
      if ((key.equals("FunctionFilter") && object != null))
      {
         this.m_functionFilter = (IFormulaLanguageFunctionFilter)object;
      }

      return object;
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

      if ( key.equals("ObjectType") )
      {
         // ObjectType and Syntax text are converted by each type's from_string.
         this.m_objectType = FormulaLanguageRequestType.from_string(value);
      }
      else
      {
         if ( key.equals("Syntax") )
         {
            this.m_syntax = FormulaSyntax.from_string(value);
         }
         else
         {
            if ( key.equals("LocaleID") )
            {
               // The text is an integer locale id: it is parsed with XMLConverter.getInt, mapped
               // through LocaleID.from_int and turned back into a Locale with toLocale.
               this.m_locale = LocaleID.from_int(XMLConverter.getInt(value)).toLocale();
            }
         }
      }
   }



   /// <summary>
	/// save()
	/// </summary>
	/// <param name="xmlWriter"></param>
	public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
	{
      // Both the element name and its header attributes come from the class name, so renaming or
      // moving the class changes the XML that is written.
      String key =
         XMLConverter.getXMLFromClassName(getClass().getName());

      xmlWriter.writeStartElement(
         key,
         XMLSerializationHelper.getHeaderAttributes(key));
      saveContents(xmlWriter, context);

      xmlWriter.writeEndElement(key);
   }


	/// <summary>
	/// save() - keyed
	/// </summary>
	/// <param name="xmlWriter"></param>
	/// <param name="key"></param>
	public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
	{
      xmlWriter.writeStartObjectElement(key,"2",this,context);
      saveContents(xmlWriter, context);
      xmlWriter.writeEndElement(key);
   }


   public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
   {
      super.saveContents(xmlWriter, context);

      // LocaleID and ObjectType are written on every save, even when they were never set.
      xmlWriter.writeIntElement(
         "LocaleID",
         new LocaleID(m_locale).value(),
         null);
      xmlWriter.writeEnumElement(
         "ObjectType",
         m_objectType,
         null);

      // The optional parts are left out when null, so a freshly loaded request keeps its null
      // defaults for them.
      if (m_functionFilter != null)
        {
            xmlWriter.writeObjectElement(
               (IXMLSerializable)m_functionFilter,
               "FunctionFilter",context);
        }

      if (m_syntax != null)
      {
         xmlWriter.writeEnumElement("Syntax",m_syntax,null);
      }
   }


   // XMLStartElement
   public void startElement(
      String key,
      Map loads,
      Attributes attributes)
   {
   }

}
