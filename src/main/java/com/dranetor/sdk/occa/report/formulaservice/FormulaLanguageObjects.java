package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * An ordered list whose add methods accept only IFormulaLanguageObject entries, which lets
 * getFormulaLanguageObject cast without checking.
 */
public class FormulaLanguageObjects
	extends ReportSDKVector
	implements
		IClone,
		IXMLSerializable
{


	/**
	 * FormulaLanguageObjects Constructor
	 */
	public FormulaLanguageObjects( Fields formulaFields )
	{
		((IClone)formulaFields).copyTo( this, true);
	}

	/**
	 * Starts empty and is filled later by add, or by createMember while reading XML.
	 */
	public FormulaLanguageObjects()
	{
		
	}
	/**
	 * Returns the FormulaLanguageObject.
	 * @param index 
	 * @return IFormulaLanguageObject 
	 */
	public IFormulaLanguageObject getFormulaLanguageObject(int index)
	{
		return (IFormulaLanguageObject)get(index);
	}

	/**
	 * This method adds the FormulaLanguageObject to the vector.
	 * @param obj Object to be added
	 * @throws NullPointerException 
	 * @throws ClassCastException 
	 * @return true 
	 */
	public boolean add(Object obj)
	{
		// Null throws NullPointerException and other types throw ClassCastException before
		// anything is stored, so a rejected add leaves the list unchanged.
		if( obj == null )
			throw new NullPointerException();
		if( !(obj instanceof IFormulaLanguageObject) )
			throw new ClassCastException();
		
		return super.add(obj);
	}

	/**
	 * This method adds the FormulaLanguageObject, at position, to the vector.
	 * @param index position for the object to be added
	 * @param obj Object to be added
	 * @throws NullPointerException 
	 * @throws ClassCastException 
	 */
	public void add(int index, Object obj)
	{
		// Same checks as add(Object). The superclass handles the index bounds.
		if( obj == null )
			throw new NullPointerException();
		if( !(obj instanceof IFormulaLanguageObject) )
			throw new ClassCastException();
		super.add( index,  obj );
	}

	/**
	 * The following methods are needed for IXMLSerializable interface.
	 */
	public void startElement( String uri, Map props, Attributes att )
	{
	}
	
	public void readElement( String type, String content, Attributes att, Map props )
	{
	}
	
	public Object createMember( String type, Attributes att, XMLSerializationContext props, Map populate, boolean[] bKeep )
	{
		// The child is built from the attributes before the tag is checked. It joins the list only
		// under the FormulaLanguageObject tag and when it is non-null, but it is returned either
		// way.
		Object formulaLanguageObject = ClassFactory.createObject(att, props, bKeep);
		if( type.equals(FormulaLanguageObjects.FORMULALANGUAGEOBJECT_TAG) && (formulaLanguageObject != null) )
			add(formulaLanguageObject);
		return formulaLanguageObject;
		
	}
	
	public void endElement( String content, Map populate )
	{
	}
	
	public void save( XMLWriter xml, String name, XMLSerializationContext props ) throws IOException 
	{
		xml.writeStartObjectElement( name, "2", this, props);
		saveContents( xml, props);
		xml.writeEndElement(name);
	}

	public void save( XMLWriter xml, XMLSerializationContext props ) throws IOException
	{
		String sCurrClassName = XMLConverter.getXMLFromClassName(getClass().getName());
		xml.writeStartElement( sCurrClassName, XMLSerializationHelper.getHeaderAttributes(sCurrClassName));
		saveContents( xml, props);
		xml.writeEndElement(sCurrClassName);
	}
	
	public void saveContents( XMLWriter xml, XMLSerializationContext props ) throws IOException
	{	
		int max = size();
		// Each entry is written under the tag that createMember matches when reading back. The
		// cast requires every entry to also be IXMLSerializable.
		for( int i = 0; i < max; i++ )
		{
			xml.writeObjectElement( (IXMLSerializable)getFormulaLanguageObject(i), FORMULALANGUAGEOBJECT_TAG, props);
		}
	}

	private static final String FORMULALANGUAGEOBJECT_TAG = "FormulaLanguageObject";
}
