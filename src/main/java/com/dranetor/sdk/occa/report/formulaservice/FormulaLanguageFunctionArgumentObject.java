/*
 * Adds a FormulaValueType to the base FormulaLanguageObject and carries it through cloning,
 * content comparison and XML reading and writing. Each operation first calls the superclass
 * version, then handles valueType. saveContents writes valueType as a ValueType enum element after
 * the base members, and readElement parses that same tag back with FormulaValueType.from_string.
 * The two save overloads differ only in the opening element: a tag derived from the class with
 * header attributes, or an object element named by the caller.
 */
package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

public class FormulaLanguageFunctionArgumentObject
	extends FormulaLanguageObject
	implements IFormulaLanguageFunctionArgumentObject, IClone, IXMLSerializable
{
	/**
	 * Stays null until it is set or read from a ValueType element.
	 */
	private FormulaValueType valueType = null;

	public FormulaValueType getFormulaValueType()
	{
		return valueType;
	}

	public void setFormulaValueType(FormulaValueType valueType)
	{
		this.valueType = valueType;
	}

	// cloning methods
	public Object clone(boolean copyChildren)
	{
		FormulaLanguageFunctionArgumentObject obj = new FormulaLanguageFunctionArgumentObject();
		copyTo(obj, copyChildren);
		return obj;
	}

	public void copyTo(Object obj, boolean copyChildren)
	{
		// Base members are copied before this class's own type check runs.
		super.copyTo(obj, copyChildren);

		if (!(obj instanceof FormulaLanguageFunctionArgumentObject))
		{
			throw new ClassCastException();
		}

		FormulaLanguageFunctionArgumentObject object = (FormulaLanguageFunctionArgumentObject) obj;
		// valueType is copied by reference, whatever the value of copyChildren.
		object.setFormulaValueType(this.valueType);
	}

	public boolean hasContent(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof IFormulaLanguageObject))
		{
			return false;
		}
		// The base comparison runs before the subtype check, so any IFormulaLanguageObject can get
		// this far, but only an argument object can match fully.
		if (!super.hasContent((IFormulaLanguageObject) obj))
		{
			return false;
		}

		if (!(obj instanceof IFormulaLanguageFunctionArgumentObject))
		{
			return false;
		}
		IFormulaLanguageFunctionArgumentObject object = (IFormulaLanguageFunctionArgumentObject) obj;
		// valueType must match as judged by CloneUtil.equalObjects.
		if (!CloneUtil.equalObjects(valueType, object.getFormulaValueType()))
	    {
			return false;
	    }
	   
		return true;
	}

	// methods for IXMLSerializable

	public Object createMember(String elementName, Attributes attribList, XMLSerializationContext xmlContext,
		Map bindingContext, boolean[] bBindObject)
	{
		// No child objects are built while reading; every property arrives as text through
		// readElement.
		return null;
	}

	public void endElement(String elementName, Map bindingContext)
	{
		
	}

	public void readElement(String elementName, String elementText, Attributes attribList, Map bindingContext)
	{
		// call the base class first
		super.readElement(elementName, elementText, attribList, bindingContext);

		// read any property from the XML file
		if (elementName.equals("ValueType"))
		{
			// The base readElement has already seen this element; only ValueType is handled here,
			// and other names are ignored.
			this.valueType = FormulaValueType.from_string(elementText);
		}
	}

	public void save(XMLWriter writer, XMLSerializationContext context)
		throws IOException
	{
		// The tag comes from the runtime class name, so a subclass writes its own tag.
		String tagName = XMLConverter.getXMLFromClassName(this.getClass().getName());

		writer.writeStartElement(tagName, XMLSerializationHelper.getHeaderAttributes(tagName));
		saveContents(writer, context);
		writer.writeEndElement(tagName);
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
		// call on the superClass so it can serialize its members
		super.saveContents(writer, context);

		// Now serialize the properties of this class itself.
		writer.writeEnumElement("ValueType", valueType, null);
	}

	public void startElement(String elementName, Map bindingContext, Attributes attribList)
	{
	}

}
