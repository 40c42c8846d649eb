package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This class represents the result of a String formula parse
 */
public class FormulaResult
	implements
		IClone,
		IXMLSerializable
{
	/**
	 * Delegates to copyTo with deep set, so an existing errors list is cloned rather than shared.
	 * A null argument throws NullPointerException.
	 */
	public FormulaResult( FormulaResult formulaResult )
	{
		((IClone)formulaResult).copyTo( this, true);
	}

	public FormulaResult()
	{
	}

	/**
	 * Return a clone of the object by copying all the data.
	 * @param deep Deep Copy flag
	 * @return An instance of the cloned object
	 */
	public Object clone(boolean deep)
	{
		FormulaResult formulaResult = new FormulaResult();
		copyTo( formulaResult, deep );
		return formulaResult;
	}

	/**
	 * Copy the object
	 * @param Object Target object
	 * @param deep Deep Copy flag
	 * @throw NullPointerException
	 * @throw ClassCastExeption
	 **/
	public void copyTo(Object other, boolean deep)
	{
		if( other == null )
			throw new NullPointerException();
		if( !(other instanceof FormulaResult) )
			throw new ClassCastException();
		FormulaResult target = (FormulaResult)other;
		// Value type and options are always copied. Errors are cloned only when deep is true and
		// present; otherwise the target shares this list or gets null.
		target.setFormulaValueType( this.valueType );
		if( this.errors != null && deep )
			target.setFormulaErrors( (FormulaErrors)((IClone)this.errors).clone(deep) );
		else
			target.setFormulaErrors( this.errors );
		target.setOptions( this.options );
	}

	/**
	 * Check the objects for equality.
	 * @param obj The other object
	 * @return true/false
	 **/
	public boolean hasContent(Object obj)
	{
		if( obj == null )
			return false;
		if( !(obj instanceof FormulaResult) )
			return false;
		FormulaResult other = (FormulaResult)obj;
		if( this.valueType != other.getFormulaValueType() )
			return false;
		if( this.options != other.getOptions() )
			return false;
		// Uses getFormulaErrors rather than the field, so a missing list is replaced by an empty
		// one on both objects before they are compared.
		if( !CloneUtil.hasContent( getFormulaErrors(), other.getFormulaErrors() ) )
			return false;
		return true;
	}

	public void startElement( String type, Map props, Attributes att )
	{
	}

	public void readElement( String type, String content, Attributes att, Map props )
	{

		if( type.equals(VALUETYPE_TAG) )
		{
			// Only the value type is read here. Options are neither saved nor read, so they come
			// back as 0 after an XML round trip.
			this.valueType = FormulaValueType.from_string(content);
		}
	}

	public Object createMember( String type, Attributes att, XMLSerializationContext props, Map populate, boolean[] bKeep )
	{
		// The child is built before the tag is checked. Only the FormulaErrors tag is stored, and
		// that cast throws ClassCastException if the factory returned another type.
		Object obj = ClassFactory.createObject(att, props, bKeep);
		if( type.equals(ERRORS_TAG) && (obj != null) )
			this.errors = (FormulaErrors)obj;
		return obj;
	}

	public void endElement( String content, Map save )
	{
	}

	/**
	 * Class save method
	 *
	 * @param xml  The XMLWriter custom element
	 * @param props Context informantion associated with this save
	 */
	public void save( XMLWriter xml, XMLSerializationContext props ) 
		throws IOException
	{
		// Start writing
		xml.writeStartElement( CURRENT_CLASS_NAME,
								XMLSerializationHelper.getHeaderAttributes(XMLConverter.getXMLFromClassName(getClass().getName())));
		saveContents( xml, props);
		// Write out the footer
		xml.writeEndElement( CURRENT_CLASS_NAME);
	}

   	
	/**
	 * Class save method
	 *
	 * @param xml  The XMLWriter custom element
	 * @param name  Name/tag identifying this object when saving
	 * @param props Context informantion associated with this save()
	 */
	public void save( XMLWriter xml, String name, XMLSerializationContext props ) 
		throws IOException
	{
		xml.writeStartObjectElement( name, 
									"2", 
									this, 
									props );
		saveContents( xml, props);
		xml.writeEndElement( name);
	}

	/**
	 * Save the contents of the object
	 * @param xml  The XMLWriter
	 * @param props Context informantion associated with this save
	 */
	public void saveContents( XMLWriter xml, XMLSerializationContext props ) 
		throws IOException
	{
		xml.writeEnumElement(VALUETYPE_TAG, this.valueType, null );
		// Writes the field rather than calling getFormulaErrors, so saving never creates an empty
		// list.
		xml.writeObjectElement( this.errors, ERRORS_TAG, props);
	}

	public FormulaValueType getFormulaValueType()
	{
		return valueType;
	}

	public int getOptions()
	{
		return options;
	}

	public void setFormulaValueType( FormulaValueType valueType )
	{
		this.valueType = valueType;
	}

	public void setOptions( int options )
	{
		this.options = options;
	}

	/**
	 * Creates an empty list on first use, so it never returns null. Changes made through the
	 * returned list change this result.
	 */
	public FormulaErrors getFormulaErrors()
	{
		if( this.errors == null )
			this.errors = new FormulaErrors();
		return this.errors;

	}
	
	/**
	 * Package-private. It accepts null, and getFormulaErrors later replaces a null list with an
	 * empty one.
	 */
	void setFormulaErrors( FormulaErrors errors)
	{
		this.errors = errors;
	}

	

	/**
	 * The top-level save uses this fixed tag, while its header attributes still come from the
	 * runtime class name.
	 */
	private static final String CURRENT_CLASS_NAME = "CrystalReports.FormulaResult";
	private static final String VALUETYPE_TAG = "FormulaValueType";
	private static final String ERRORS_TAG = "FormulaErrors";

	/**
	 * Defaults are an unknown value type, no errors list, and options 0.
	 */
	private FormulaValueType valueType = FormulaValueType.unknown;
	private FormulaErrors errors = null;
	private int options = 0;
}
