package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.IFormulaError;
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
 * Collection class for a set of formula Errors.
 *
 */
public class FormulaErrors extends ReportSDKVector implements IClone, IXMLSerializable
{


	/**
	 * Constructor that initializes the vector
	 */
	public FormulaErrors()
	{
	}

	/**
	 * Constructor for Formula Errors you wish to clone. The errors are deep cloned.
	 *
	*/
	public FormulaErrors(FormulaErrors formulaErrors)
	{
		// The source's copyTo fills this vector, so the source must be an IClone.
		super();
		((IClone) formulaErrors).copyTo(this, true);
	}

	/**
	 * Fetches a Formula Error from the collection.
	 *
	 * @param index The index of the Formula Errors to return.
	 * @return The formula error at the index location in the collection.
	 */
	public IFormulaError getFormulaError(int index)
	{
		// The cast holds because both add methods admit only IFormulaError entries.
		return (IFormulaError) get(index);
	}

	/**
	 * Adds a formula error to the collection.
	 *
 	 * @param o the formula error to add.
	 */
	public boolean add(Object o) {
		// Only non-null IFormulaError entries are admitted. saveContents also needs each entry to
		// implement IXMLSerializable, which is not checked here.
		if (o == null)
		{
			throw new NullPointerException();
		}
		if (!(o instanceof IFormulaError))
		{
			throw new ClassCastException();
		}

		return super.add(o);
	}

	/**
	 * Adds a formula error to the collection at the specified position
	 *
	 * @param index the index of the formula error to add.
 	 * @param o the formula error to add.
	 */
	public void add(int index, Object o) {
		if (o == null)
		{
			throw new NullPointerException();
		}
		// Applies the same rule as add(Object), so no path can insert a foreign entry.
		if (!(o instanceof IFormulaError))
		{
			throw new ClassCastException();
		}

		super.add(index, o);
	}

// methods for IXMLSerializable

	public Object createMember(String elementName, Attributes attribList, XMLSerializationContext xmlContext,
		Map bindingContext, boolean[] bBindObject)
	{
		// The child object is built from the attributes. Only elements named FormulaError are
		// kept. Other children are returned but not stored.
		Object result = ClassFactory.createObject(attribList, xmlContext, bBindObject);
		//Make sure it is a formula error
		if (elementName.equals("FormulaError") && result != null)
		{
			// Goes through add, so a child that is not an IFormulaError throws ClassCastException.
			add(result);
		}
		return result;
	}


	public void endElement(String elementName, Map bindingContext)
	{
	}


	public void readElement(String elementName, String elementText, Attributes attribList, Map bindingContext)
	{
	}

	public void save(XMLWriter writer, XMLSerializationContext context)
		throws IOException
	{
		// The root tag is fixed, while the header attributes are derived from the class name.
		writer.writeStartElement(
			"CrystalReports.FormulaErrors",
			XMLSerializationHelper.getHeaderAttributes(XMLConverter.getXMLFromClassName(this.getClass().getName())));
		saveContents(writer, context);
		writer.writeEndElement("CrystalReports.FormulaErrors");
	}

	public void save(XMLWriter writer, String tagName, XMLSerializationContext context)
		throws IOException
	{
		writer.writeStartObjectElement(tagName, "2", this, context);
		saveContents(writer, context);
		writer.writeEndElement(tagName);
	}

	public void saveContents(XMLWriter writer, XMLSerializationContext context)
		throws IOException
	{
		int count = size();
		for (int index = 0; index < count; index++)
		{
			IXMLSerializable errorField = (IXMLSerializable) getFormulaError(index);
			// Every entry is written under the name FormulaError, which is the name createMember
			// keeps on reading.
			errorField.save(writer, "FormulaError", context);
		}
	}
	public void startElement(String elementName, Map bindingContext, Attributes attribList)
	{
	}
}
