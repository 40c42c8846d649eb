package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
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
 *
 * This class represents the supported formula syntaxes in the Formula Object Model
 */
public class FormulaSyntaxes
	extends ReportSDKVector
	implements
		IClone,
		IXMLSerializable
{

	/**
	 * Delegates to the argument's copyTo with deep set. A null argument throws
	 * NullPointerException.
	 */
	public FormulaSyntaxes( FormulaSyntaxes formulaSyntaxes )
	{
		((IClone)formulaSyntaxes).copyTo( this, true);
	}

	public FormulaSyntaxes()
	{
		
	}
	/**
	 * Returns the Syntax.
	 * @param index 
	 * @return FormulaSyntax 
	 */
	public FormulaSyntax getSyntax(int index)
	{
		// The cast holds because both add overrides accept only FormulaSyntax.
		return (FormulaSyntax)get(index);
	}

	/**
	 * This method adds the Syntax to the vector.
	 * @param obj Object to be added
	 * @throws NullPointerException 
	 * @throws ClassCastException 
	 * @return true 
	 */
	public boolean add(Object obj)
	{
		// Null throws NullPointerException and other types throw ClassCastException before the
		// list changes.
		if( obj == null )
			throw new NullPointerException();
		if( !(obj instanceof FormulaSyntax) )
			throw new ClassCastException();
		
		return super.add(obj);
	}

	/**
	 * This method adds the Syntax, at position, to the vector.
	 * @param index position for the object to be added
	 * @param obj Object to be added
	 * @throws NullPointerException 
	 * @throws ClassCastException 
	 */
	public void add(int index, Object obj)
	{
		if( obj == null )
			throw new NullPointerException();
		if( !(obj instanceof FormulaSyntax) )
			throw new ClassCastException();
		super.add( index,  obj );
	}

	/**
	 * The following methods are needed for IXMLSerializable interface.
	 */
	public void startElement( String uri, Map props, Attributes att )
	{
	}
	
	/**
	 * Implementation for IXMLSerializable readElement
	 */
	public void readElement( String type, String content, Attributes att, Map props )
	{
		// A Syntax element given as text is parsed into one appended entry. Duplicates are kept,
		// and unknown text fails inside from_string.
		if( type.equals(SYNTAX_TAG) )
			{
				add( FormulaSyntax.from_string(content) );
			}
	}
	
	/**
	 * Implementation for IXMLSerializable createMember
	 */
	public Object createMember( String type, Attributes att, XMLSerializationContext props, Map populate, boolean[] bKeep )
	{
		// A Syntax element can also arrive as an object. add then throws ClassCastException if the
		// factory returned something other than a FormulaSyntax.
		Object obj = ClassFactory.createObject(att, props, bKeep);
		if( type.equals(SYNTAX_TAG) && (obj != null) )
			add(obj);
		return obj;
		
	}
	
	/**
	 * Implementation for IXMLSerializable endElement
	 */
	public void endElement( String content, Map populate )
	{
	}
	
	/**
	 * Implementation for IXMLSerializable save
	 */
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
	
	/**
	 * Implementation for IXMLSerializable saveContents
	 */
	public void saveContents( XMLWriter xml, XMLSerializationContext props ) throws IOException
	{	
		int max = size();
		for( int i = 0; i < max; i++ )
		{
			// Each entry is written as enum text under Syntax, the same form readElement parses
			// back.
			xml.writeEnumElement(SYNTAX_TAG, getSyntax(i), null );
		}
	}

	/**
	 * readElement, createMember and saveContents share this tag, so it must stay the same for
	 * saved lists to read back.
	 */
	private static final String SYNTAX_TAG = "Syntax";
}
