package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The base Formula language object class
 */
public class FormulaLanguageObject
	implements
		IFormulaLanguageObject,
		IClone,
		IXMLSerializable
{

	/**
	 * FormulaLanguageObject Constructor
	 * @param FormulaField object
	 */
	public FormulaLanguageObject( IFormulaField formulaField )
	{
		((IClone)formulaField).copyTo( this, true);
	}

	/**
	 * No-argument constructor leaves the name null. clone uses it and then fills the name through
	 * copyTo.
	 */
	public FormulaLanguageObject()
	{
	}

	/**
	 * Getter method for name field
	 */
	public String getName()
	{ 
		return name;
	}

	/**
	 * Setter method for name field
	 */
	public void setName( String name )
	{ 
		this.name = name;
	}

	/**
	 * This method returns a clone of the object by copying all the data.
	 * @param deep Deep Copy flag
	 * @return An instance of the cloned object
	 */
	public Object clone( boolean deep )
	{
		// The copy is always a plain FormulaLanguageObject holding only the name, even when this
		// object is a subclass.
		FormulaLanguageObject clone = new FormulaLanguageObject();
		copyTo( clone, deep );
		return clone;
	}

	/**
	 * Copy the object
	 * @param Object Target object
	 * @param deep Deep Copy flag
	 * @throw NullPointerException
	 * @throw ClassCastExeption
	 **/
	public void copyTo( Object other, boolean deep )
	{
		// A null target throws NullPointerException and a target of another type throws
		// ClassCastException. The deep flag changes nothing here because the only field is a
		// String.
		if( other == null )
			throw new NullPointerException();
		if( !(other instanceof FormulaLanguageObject) )
			throw new ClassCastException();
		FormulaLanguageObject target = (FormulaLanguageObject)other;
		target.setName( this.name );
	}

	/**
	 * Check the objects for equality.
	 * @param obj The other object
	 * @return true/false
	 **/
	public boolean hasContent( Object obj )
	{
		if( obj == null )
			return false;
		// Only the name is compared, and any IFormulaLanguageObject is accepted, so another
		// implementation with the same name counts as having the same content.
		if( !(obj instanceof IFormulaLanguageObject) )
			return false;
		IFormulaLanguageObject other = (IFormulaLanguageObject)obj;
		if( !CloneUtil.equalStrings( this.name, other.getName() ) )
			return false;
		return true;
	}

	/**
	 * The following methods are needed for IXMLSerializable interface.
	 */
	public void startElement( String uri, Map props, Attributes att )
	{
	}

	public void readElement( String type, String content, Attributes att, Map props )
	{
		// Only the Name element is read and other elements are ignored. Its content replaces any
		// name already set.
		if( type.equals( FormulaLanguageObject.NAME_TAG ) )
        {
    		this.name = content;
        }
	}

	public Object createMember( String type, Attributes att, XMLSerializationContext props, Map populate, boolean[] bKeep )
	{
		// This object has no child objects, so reading never creates a member.
		return null;
	}

	public void endElement( String content, Map save )
	{
	}

	/**
	 * Class save method
	 *
	 * @param xml  The XMLWriter custom element
	 * @param name  Name/tag identifying this object when saving
	 * @param props Context informantion associated with this save()
	 */
	public void save( XMLWriter xml, String name, XMLSerializationContext props ) throws IOException 
	{
		xml.writeStartObjectElement( name, "2", this, props);
		saveContents( xml, props);
		xml.writeEndElement( name);
	}
	
	/**
	 * Specialized save method for top-level elements
	 *
	 * @param xml  The XMLWriter custom element
	 * @param props Context informantion associated with this save()
	 */
	public void save( XMLWriter xml, XMLSerializationContext props ) 
		throws IOException
	{
		// Start writing
		String sCurrClassName = XMLConverter.getXMLFromClassName(getClass().getName());
		// The top-level tag comes from the runtime class, so a subclass writes its own tag.
		xml.writeStartElement( sCurrClassName,
								XMLSerializationHelper.getHeaderAttributes(sCurrClassName));
		saveContents( xml, props);
		// Write out the footer
		xml.writeEndElement( sCurrClassName);
	}
	
	/**
	 * Save the contents of the object
	 * @param xml  The XMLWriter
	 * @param props Context informantion associated with this save
	 */
	public void saveContents( XMLWriter xml, XMLSerializationContext props ) 
		throws IOException
	{
		xml.writeTextElement(NAME_TAG, this.name, null);
	}
	
	/**
	 * saveContents and readElement share this tag. Changing it stops saved names from reading
	 * back.
	 */
	private static final String NAME_TAG = "Name";
	protected String name;
}
