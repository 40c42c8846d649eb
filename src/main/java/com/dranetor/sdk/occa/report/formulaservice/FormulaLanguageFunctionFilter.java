package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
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
* Provides a function (or other element) of the formula language, described by its name and syntaxes.
*/
public class FormulaLanguageFunctionFilter
   implements IFormulaLanguageFunctionFilter, IClone, IXMLSerializable
{
    /**
     * All three properties start as null, and there is no lazy creation here.
     */
    private String name = null;
    private FormulaSyntax syntax = null;
    private FormulaSyntax visibleSyntax = null;

    /**
    * Constructs an instance of this class
    */
    public FormulaLanguageFunctionFilter() {
    }

    /**
    * Constructs an instance of this class as a deep copy of the given filter
    */
    public FormulaLanguageFunctionFilter(IFormulaLanguageFunctionFilter object)
    {
        ((IClone)object).copyTo(this, true);
    }

    /**
    * Gets the name of this function
    */
    public String getName() {
        return name;
    }

    public FormulaSyntax getSyntax() {
        return syntax;
    }

    public FormulaSyntax getVisibleSyntax() {
        return visibleSyntax;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSyntax(FormulaSyntax newValue) {
        syntax = newValue;
    }

    public void setVisibleSyntax(FormulaSyntax newValue) {
        visibleSyntax = newValue;
    }

    // cloning methods
    public Object clone(boolean copyChildren)
    {
        FormulaLanguageFunctionFilter newObject = new FormulaLanguageFunctionFilter();
        copyTo(newObject, copyChildren);
        return newObject;
    }

    /**
    * Copies the properties of this object to the destination object
    * @param obj the destination object which get results of copy
    * @param copyChildren indicates whether children are to be cloned
    *
    */
    public void copyTo(Object obj, boolean copyChildren)
    {
        // The target must be a concrete FormulaLanguageFunctionFilter. A null target also throws
        // ClassCastException, because instanceof is false for null.
        if( !(obj instanceof FormulaLanguageFunctionFilter))
        {
            throw new ClassCastException();
        }

        IFormulaLanguageFunctionFilter object = (IFormulaLanguageFunctionFilter) obj;
        // Every property is copied by reference, and copyChildren is ignored.
        object.setName(name);
        object.setSyntax(syntax);
        object.setVisibleSyntax(visibleSyntax);
    }

    /**
    * Test if there is any difference between the properties of this object and specified IFormulaLanguageFunctionFilter
    * @return true if this object has equal value of his properties to obj, otherwise false
    */
    public boolean hasContent(Object obj)
    {
        // Compares values only: the name and both syntaxes must match. A null or foreign object
        // gives false.
        if(obj == null)
        {
            return false;
        }
        if( !(obj instanceof IFormulaLanguageFunctionFilter))
        {
            return false;
        }

        IFormulaLanguageFunctionFilter object = (IFormulaLanguageFunctionFilter)obj;
        if(!CloneUtil.equalStrings(name, object.getName()))
        {
            return false;
        }
        if(!CloneUtil.equalObjects(syntax, object.getSyntax()))
        {
            return false;
        }
        if(!CloneUtil.equalObjects(visibleSyntax, object.getVisibleSyntax()))
        {
            return false;
        }

        return true;
    }

    /* methods for IXMLSerializable */

    public Object createMember(String elementName, Attributes attribList, XMLSerializationContext xmlContext, Map bindingContext, boolean[] bBindObject)
   {
		// Builds the child from the attributes and returns it without storing it, because this
		// class has no child collections.
		return ClassFactory.createObject(attribList, xmlContext, bBindObject); 
	}

    public void endElement(String elementName, Map bindingContext)
   {
	}

    public void readElement(String elementName, String elementText, Attributes attribList, Map bindingContext)
   {
		// Element names that are not listed here are ignored, and a missing element leaves its
		// property unchanged.
		if (elementName.equals("Name"))
      {
			this.name = elementText;
		}
      else if (elementName.equals("Syntax") )
      {
			this.syntax = FormulaSyntax.from_string(elementText);
		}
      else if (elementName.equals("VisibleSyntax"))
      {
			this.visibleSyntax = FormulaSyntax.from_string(elementText);
		}
	}

    public void save(XMLWriter writer, XMLSerializationContext context)
        throws IOException
   {
		String tagName = XMLConverter.getXMLFromClassName(this.getClass().getName());
		
		writer.writeStartElement(tagName,
			XMLSerializationHelper.getHeaderAttributes(tagName));
			
		saveContents(writer, context);
			
		writer.writeEndElement(tagName);
	}

	public void save(XMLWriter writer, String tagName, XMLSerializationContext context)
		throws IOException
   {
		writer.writeStartObjectElement(tagName, 
			"2", this, context);
			
		saveContents(writer, context);
			
		writer.writeEndElement(tagName);
	}


	public void saveContents(XMLWriter writer, XMLSerializationContext context)
		throws IOException
   {
		// The name is always written. The two syntaxes are written only when set, so a null syntax
		// stays null after reading back.
		writer.writeTextElement("Name", this.name, null);
		if (syntax != null)
      {
			writer.writeEnumElement("Syntax", syntax, null);
		}
		if (visibleSyntax != null)
      {
			writer.writeEnumElement("VisibleSyntax", visibleSyntax, null);
		}
	}
	
	public void startElement(String elementName, Map bindingContext, Attributes attribList)
   {
	}
}
