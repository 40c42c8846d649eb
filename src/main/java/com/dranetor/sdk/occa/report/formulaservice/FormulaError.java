package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.IFormulaError;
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
 * A class to hold an error encountered during parsing the formula. 
 */
public class FormulaError implements com.dranetor.sdk.occa.report.data.IFormulaError, IClone, IXMLSerializable
{
	/**
	 * XML element names. readElement and saveContents must use the same names so that a save can
	 * be read back.
	 */
	private static final String START_POSITION = "StartPosition";
	private static final String END_POSITION = "EndPosition";
	private static final String ERROR_MESSAGE = "ErrorMessage";

	
	/** 
	 * The error Message
	 */
	private String m_errorMessage = null;

	/** 
	 * The location in the original source of the error
	 */	
	private int m_startLocation = -1;
	/** 
	 * The location in the original source of the error
	 */	
	private int m_endLocation = -1;

	/**
	 * Returns the error Message
	 * 
	 * @return The error message.
	 */
	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	/**
	 * Returns the starting location of the error.
	 * 
	 * @return The starting location.
	 */
	public int getStartLocation()
	{
		return m_startLocation;
	}

	/**
	 * Returns the ending location of the error.
	 * 
	 * @return The ending location
	 */
	public int getEndLocation()
	{
		return m_endLocation;
	}

	/**
	 * sets the error Message
	 * 
	 * @param errorMessage The error Message.
	 */
	public void setErrorMessage(String errorMessage)
	{
		m_errorMessage = errorMessage;
	}

	/**
	 * Sets the starting location in the source of the error.
	 * 
	 * @param startLoc The starting location.
	 */
	public void setStartLocation(int startLoc)
	{
		m_startLocation = startLoc;
	}

	/**
	 * Sets the ending location in the source of the error.
	 * 
	 * @param endLoc The ending location.
	 */
	public void setEndLocation(int endLoc)
	{
		m_endLocation = endLoc;
	}
	
	public FormulaError() {}
	
	/**
	 * Filled through the field's own copyTo. The field must implement IClone, otherwise the cast
	 * throws ClassCastException.
	 */
	public FormulaError(IFormulaField field)
	{
		((IClone) field).copyTo(this, true);
	}
	
	// cloning methods
	public Object clone(boolean copyChildren)
	{
		FormulaError fe = new FormulaError();
		copyTo(fe, copyChildren);
		return fe;
	}
	
	/**
	 * Copies into any IFormulaError, not only a FormulaError. copyChildren has no effect because
	 * every field is a scalar or a String.
	 */
	public void copyTo(Object obj, boolean copyChildren)
	{
		// A null target throws NullPointerException, while a target of the wrong type throws
		// ClassCastException.
		if (obj == null)
		{
			throw new NullPointerException();
		}
		if (!(obj instanceof IFormulaError))
		{
			throw new ClassCastException();
		}

		IFormulaError fe = (IFormulaError) obj;
		fe.setStartLocation(m_startLocation);
		fe.setEndLocation(m_endLocation);
		fe.setErrorMessage(m_errorMessage);
	}
	
	/**
	 * Compares values only: both positions and the message must match. Null and foreign types give
	 * false.
	 */
	public boolean hasContent(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof IFormulaError))
		{
			return false;
		}

		IFormulaError fe = (IFormulaError) obj;
		if (m_startLocation != fe.getStartLocation())
		{
			return false;
		}
		if (m_endLocation != fe.getEndLocation())
		{
			return false;
		}
		if (!CloneUtil.equalStrings(m_errorMessage, fe.getErrorMessage()))
		{
			return false;
		}
		return true;
	}

// methods for IXMLSerializable

	public Object createMember(String elementName, Attributes attribList, XMLSerializationContext xmlContext, Map bindingContext,
		boolean[] bBindObject)
	{
		return null;
	}

	public void endElement(String elementName, Map bindingContext)
	{
		
	}

	/**
	 * Element names that are not listed here are ignored. A null elementName throws
	 * NullPointerException.
	 */
	public void readElement(String elementName, String elementText, Attributes attribList, Map bindingContext)
	{
		//Check for the correct Element
		if (elementName.equals(START_POSITION))
		{
			m_startLocation = XMLConverter.getInt(elementText);
		}
		else if (elementName.equals(END_POSITION))
		{
			m_endLocation = XMLConverter.getInt(elementText);
		}
		else if (elementName.equals(ERROR_MESSAGE))
		{
			m_errorMessage = elementText;
		}
	}

	public void save(XMLWriter writer, String tagName, XMLSerializationContext context)
		throws IOException
	{
		writer.writeStartObjectElement(tagName, "2", this, context);
		saveContents(writer, context);
		writer.writeEndElement(tagName);
	}

	public void save(XMLWriter writer, XMLSerializationContext context)
		throws IOException
	{
		// The tag name is derived from the runtime class name, so a subclass writes its own tag.
		String tagName = XMLConverter.getXMLFromClassName(this.getClass().getName());
		writer.writeStartElement(tagName, XMLSerializationHelper.getHeaderAttributes(tagName));
		saveContents(writer, context);
		writer.writeEndElement(tagName);
	}

	public void saveContents(XMLWriter writer, XMLSerializationContext context)
		throws IOException
	{
		// Writes the three elements that readElement recognises.
		writer.writeIntElement(START_POSITION, m_startLocation, null);
		writer.writeIntElement(END_POSITION, m_endLocation, null);
		writer.writeTextElement(ERROR_MESSAGE, m_errorMessage, null);
	}
	public void startElement(String elementName, Map bindingContext, Attributes attribList)
	{
	}
}
