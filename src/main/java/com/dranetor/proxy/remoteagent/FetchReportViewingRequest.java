/*
 * Holds the settings of a report-viewing fetch request (page, offsets, search settings, group
 * paths, export settings and the containing report's context) and converts them to and from XML on
 * top of RequestBase. During loading, createMember is called for each nested object element and
 * routes it by key into an object field. readElement is called for each text element; it first
 * hands the element to the base class, then parses ints, booleans and strings into the scalar
 * fields. save writes a wrapping element and calls saveContents, which writes the base contents
 * and then every field in a fixed order. Several getters replace a null field with an empty value
 * and keep it, which changes what a later save writes.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

public class FetchReportViewingRequest extends RequestBase
{
   private IGroupPath groupPath;
   private int pageN;
   private String searchString;
   private IGroupPath searchPath;
   private int xOffset;
   private int yOffset;
   private int exportFormat;
   private IGroupPath totallerBranch;
   /**
    * The type m has no shown code here; the field is stored as given, written as its toString
    * text, and rebuilt from that text in readElement.
    */
   private m fetchPageNumberFormat;
   private String subreportName;
   private String containingGroupName;
   private IGroupPath containingGroupPath;
   private int containingPageN;
   private int containingXOffset;
   private int containingYOffset;
   /**
    * Typed as Object, but saveContents casts it to IXMLSerializable, so a non-null value must
    * implement that interface. It is read and written under the XML key ExportOptions.
    */
   private Object exportFormatOptions;
   /**
    * Held as an IGroupPath and loaded from the element keyed MaxNodes in createMember.
    */
   private IGroupPath maxNodes;
   private int numberOfLevelPastRoot;
   private int startChildNumber;
   private Fields parameterFields;
   private PropertyBag clientCapability;
   /**
    * Starts as true in the constructor and keeps that value unless a UseDefaultExportOptions
    * element or the setter changes it.
    */
   private boolean useDefaultExportOptions;
   private boolean searchForward;


   /**
    * Objects and strings start as null, ints as 0, both booleans as true, and the page-number
    * format as the preset m.int_.
    */
   public FetchReportViewingRequest()
   {
      this.groupPath = null;
      this.pageN = 0;
      this.searchString = null;
      this.searchPath = null;
      this.xOffset = 0;
      this.yOffset = 0;
      this.exportFormat = 0;
      this.totallerBranch = null;
      this.fetchPageNumberFormat = m.int_;
      this.subreportName = null;
      this.containingGroupName = null;
      this.containingGroupPath = null;
      this.containingPageN = 0;
      this.containingXOffset = 0;
      this.containingYOffset = 0;
      this.exportFormatOptions = null;
      this.maxNodes = null;
      this.numberOfLevelPastRoot = 0;
      this.startChildNumber = 0;
      this.parameterFields = null;
      this.clientCapability = null;
      this.useDefaultExportOptions = true;
      this.searchForward = true;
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

	   // Each branch casts the created object to its field's type, so an element under one of
	   // these keys must load as that type or the cast throws ClassCastException. A null object
	   // clears the field, and an unknown key changes no field. The object is returned in every
	   // case so the caller still receives it.
	   if ( key.equals("SearchPath") )
      {
         this.searchPath = (IGroupPath)object;
      }
	   else
         if ( key.equals("GroupPath") )
      {
         this.groupPath = (IGroupPath)object;
      }
	   else
         if ( key.equals("TotallerBranch") )
      {
         this.totallerBranch = (IGroupPath)object;
      }
	   else
         if ( key.equals("ContainingGroupPath") )
      {
         this.containingGroupPath = (IGroupPath)object;
      }
	   else
         if ( key.equals("ExportOptions") )
      {
         // The XML key is ExportOptions, while the field is exportFormatOptions; keep this key in
         // step with saveContents.
         this.exportFormatOptions = (Object)object;
      }
	   else
         if ( key.equals("MaxNodes") )
      {
         this.maxNodes = (IGroupPath)object;
      }
	   else
         if ( key.equals("ParameterFields") )
      {
         this.parameterFields = (Fields)object;
      }
	   else
      {
         if ( key.equals("ClientCapability") )
         {
            this.clientCapability = (PropertyBag)object;
         }
      }
      return object;
   }



   /**
    * Replaces a null name with "" and stores it, so once this getter is called, saveContents
    * passes "" instead of null to the writer.
    */
   public String getContainingGroupName()
   {
      if ( this.containingGroupName == null)
      {
         this.containingGroupName = "";
      }
      return this.containingGroupName;
   }


   public IGroupPath getContainingGroupPath()
   {
      return this.containingGroupPath;
   }


   public int getContainingPageN()
   {
      return this.containingPageN;
   }


   public int getContainingXOffset()
   {
      return this.containingXOffset;
   }


   public int getContainingYOffset()
   {
      return this.containingYOffset;
   }


   public int getExportFormat()
   {
      return this.exportFormat;
   }


   public Object getExportFormatOptions()
   {
      return this.exportFormatOptions;
   }


   /**
    * Replaces a null format with m.a and keeps it. The constructor starts from m.int_, so this
    * fallback only applies after the field has been set to null.
    */
   public m getFetchPageNumberFormat()
   {
      if ( this.fetchPageNumberFormat == null)
      {
         this.fetchPageNumberFormat = m.a;
      }
      return this.fetchPageNumberFormat;
   }


   public IGroupPath getGroupPath()
   {
      return this.groupPath;
   }


   public IGroupPath getMaxNodes()
   {
      return this.maxNodes;
   }


   public int getNumberOfLevelPastRoot()
   {
      return this.numberOfLevelPastRoot;
   }


   public int getPageN()
   {
      return this.pageN;
   }


   /**
    * Creates and keeps an empty Fields when none is set, so callers can add to the returned object
    * and a later saveContents writes it.
    */
   public Fields getParameterFields()
   {
      if ( this.parameterFields == null)
      {
         this.parameterFields = new Fields();
      }
      return this.parameterFields;
   }


   public IGroupPath getSearchPath()
   {
      return this.searchPath;
   }


   /**
    * Like the other string getters, this stores "" on first call when the field is null, which
    * changes what saveContents writes afterwards.
    */
   public String getSearchString()
   {
      if ( this.searchString == null)
      {
         this.searchString = "";
      }
      return this.searchString;
   }


   public int getStartChildNumber()
   {
      return this.startChildNumber;
   }


   /**
    * Stores "" when the name is null, so a later save no longer passes null for SubreportName.
    */
   public String getSubreportName()
   {
      if ( this.subreportName == null)
      {
         this.subreportName = "";
      }
      return this.subreportName;
   }


   public IGroupPath getTotallerBranch()
   {
      return this.totallerBranch;
   }


   public int getXOffset()
   {
      return this.xOffset;
   }


   public int getYOffset()
   {
      return this.yOffset;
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

	   // Runs after the base class has seen the key. Int texts are parsed with
	   // XMLConverter.getInt, flags with getBooleanValue, and strings are stored as given; keys
	   // not matched here leave the fields unchanged.
	   if ( key.equals("ExportFormat") )
      {
         this.exportFormat = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("FetchPageNumFormat") )
      {
         // The element is named FetchPageNumFormat, not after the field, and its text is the
         // toString form that saveContents writes.
         this.fetchPageNumberFormat = m.a(value);
      }
	   else
         if ( key.equals("XOffset") )
      {
         this.xOffset = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("YOffset") )
      {
         this.yOffset = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("SearchString") )
      {
         this.searchString = value;
      }
	   else
         if ( key.equals("PageN") )
      {
         this.pageN = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("SubreportName") )
      {
         this.subreportName = value;
      }
	   else
         if ( key.equals("ContainingGroupName") )
      {
         this.containingGroupName = value;
      }
	   else
         if ( key.equals("ContainingPageN") )
      {
         this.containingPageN = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("ContainingXOffset") )
      {
         this.containingXOffset = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("ContainingYOffset") )
      {
         this.containingYOffset = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("NumberOfLevelPastRoot") )
      {
         this.numberOfLevelPastRoot = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("StartChildNumber") )
      {
         this.startChildNumber = XMLConverter.getInt(value);
      }
	   else
         if ( key.equals("UseDefaultExportOptions") )
      {
         // Both boolean keys are parsed the same way and override the true defaults set in the
         // constructor.
         this.useDefaultExportOptions = XMLConverter.getBooleanValue(value);
      }
	   else
      {
         if ( key.equals("SearchForward") )
         {
            this.searchForward = XMLConverter.getBooleanValue(value);
         }
      }
   }


	/**
	 * @param xmlWriter
	 * @throws IOException
	 */
   public void save( XMLWriter xmlWriter, XMLSerializationContext context)
      throws IOException
   {
      // The element name is fixed, while the header attributes are built from the class name
      // converted by XMLConverter.
      xmlWriter.writeStartElement(
         "CrystalAnalysis.FetchReportViewingRequest",
         XMLSerializationHelper.getHeaderAttributes(
            XMLConverter.getXMLFromClassName(getClass().getName())));

      saveContents(xmlWriter, context);

      xmlWriter.writeEndElement("CrystalAnalysis.FetchReportViewingRequest");
   }


	/**
	 * @param xmlWriter
	 * @param key
	 * @throws IOException
	 */
   public void save( XMLWriter xmlWriter, String key, XMLSerializationContext context)
      throws IOException
   {
      // Used when this request is nested in another object: the caller's key names the element,
      // and the literal "2" and this object go to the writer for the start tag.
      xmlWriter.writeStartObjectElement(key,"2",this,context);
      saveContents(xmlWriter, context);
      xmlWriter.writeEndElement(key);
   }


   public void saveContents( XMLWriter xmlWriter, XMLSerializationContext context)
      throws IOException
   {
      // Base contents come first, then each field in a fixed order. Loading matches elements by
      // key, so the order matters only to the writer's output.
      super.saveContents(xmlWriter, context);
      xmlWriter.writeIntElement("ExportFormat",this.exportFormat,null);
	   String defSmt = null;
	   // A null format reaches the writer as null text, which avoids calling toString on null.
	   if ( this.fetchPageNumberFormat != null)
      {
         defSmt = this.fetchPageNumberFormat.toString();
      }
      xmlWriter.writeTextElement("FetchPageNumFormat",defSmt,null);
      xmlWriter.writeIntElement("XOffset",this.xOffset,null);
      xmlWriter.writeIntElement("YOffset",this.yOffset,null);
      // The group-path fields are cast to IXMLSerializable, so any IGroupPath set on this request
      // must also implement that interface.
      xmlWriter.writeObjectElement((IXMLSerializable)this.searchPath,"SearchPath", context);
      xmlWriter.writeTextElement("SearchString",this.searchString,null);
      xmlWriter.writeIntElement("PageN",this.pageN,null);
      xmlWriter.writeObjectElement((IXMLSerializable)this.groupPath,"GroupPath", context);
      xmlWriter.writeObjectElement((IXMLSerializable)this.totallerBranch,"TotallerBranch", context);
      xmlWriter.writeTextElement("SubreportName",this.subreportName,null);
      xmlWriter.writeTextElement("ContainingGroupName",this.containingGroupName,null);
      xmlWriter.writeObjectElement((IXMLSerializable)this.containingGroupPath,"ContainingGroupPath", context);
      xmlWriter.writeIntElement("ContainingPageN",this.containingPageN,null);
      xmlWriter.writeIntElement("ContainingXOffset",this.containingXOffset,null);
      xmlWriter.writeIntElement("ContainingYOffset",this.containingYOffset,null);
      xmlWriter.writeObjectElement((IXMLSerializable)this.exportFormatOptions,"ExportOptions", context);
      xmlWriter.writeObjectElement((IXMLSerializable)this.maxNodes,"MaxNodes", context);
      xmlWriter.writeIntElement("NumberOfLevelPastRoot",this.numberOfLevelPastRoot,null);
      xmlWriter.writeIntElement("StartChildNumber",this.startChildNumber,null);
      // parameterFields and clientCapability are passed without a cast; a null from the
      // constructor is passed as is unless getParameterFields has already filled it.
      xmlWriter.writeObjectElement(this.parameterFields,"ParameterFields", context);
      xmlWriter.writeObjectElement(this.clientCapability,"ClientCapability", context);
      xmlWriter.writeBooleanElement("UseDefaultExportOptions",this.useDefaultExportOptions,null);
      xmlWriter.writeBooleanElement("SearchForward",this.searchForward,null);
   }


   public void setContainingGroupName(String value)
   {
      this.containingGroupName = value;
   }


   public void setContainingGroupPath(IGroupPath value)
   {
      this.containingGroupPath = value;
   }


   public void setContainingPageN(int value)
   {
      this.containingPageN = value;
   }


   public void setContainingXOffset(int value)
   {
      this.containingXOffset = value;
   }


   public void setContainingYOffset(int value)
   {
      this.containingYOffset = value;
   }


   public void setExportFormat(int value)
   {
      this.exportFormat = value;
   }


   public void setExportFormatOptions(Object value)
   {
      this.exportFormatOptions = value;
   }


   public void setFetchPageNumberFormat(m value)
   {
      this.fetchPageNumberFormat = value;
   }


   public void setGroupPath(IGroupPath value)
   {
      this.groupPath = value;
   }


   public void setMaxNodes(IGroupPath value)
   {
      this.maxNodes = value;
   }


   public void setNumberOfLevelPastRoot(int value)
   {
      this.numberOfLevelPastRoot = value;
   }


   public void setPageN(int value)
   {
      this.pageN = value;
   }


   public void setParameterFields(Fields value)
   {
      this.parameterFields = value;
   }


   public void setSearchPath(IGroupPath value)
   {
      this.searchPath = value;
   }


   public void setSearchString(String value)
   {
      this.searchString = value;
   }


   public void setStartChildNumber(int value)
   {
      this.startChildNumber = value;
   }


   public void setSubreportName(String value)
   {
      this.subreportName = value;
   }


   public void setTotallerBranch(IGroupPath value)
   {
      this.totallerBranch = value;
   }


   public void setXOffset(int value)
   {
      this.xOffset = value;
   }


   public void setYOffset(int value)
   {
      this.yOffset = value;
   }



   public void setClientCapability(PropertyBag value)
   {
      this.clientCapability = value;
   }

   public PropertyBag getClientCapability()
   {
      return this.clientCapability;
   }

   public boolean getUseDefaultExportOptions()
   {
	   return this.useDefaultExportOptions;
   }

   public void setUseDefaultExportOptions(boolean defSmt)
   {
      this.useDefaultExportOptions = defSmt;
   }

   public boolean IsSearchForward()
   {
      return this.searchForward;
   }

   public void setSearchForward(boolean defSmt)
   {
      this.searchForward = defSmt;
   }
}
