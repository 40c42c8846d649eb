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
* Provides a function (or other element) of the formula language; this class extends FormulaLanguageObject class and so adds support for Arguments collection.
*
*/
public class FormulaLanguageFunctionObject
   extends FormulaLanguageObject
   implements IFormulaLanguageFunctionObject, IClone, IXMLSerializable
{
    /**
     * Each collection stays null until its getter creates it or a setter replaces it.
     */
    private     FormulaLanguageObjects          arguments       = null;
    /**
    * List of syntaxes, as they appear in the entered formula
    */
    private FormulaSyntaxes syntaxes = null;
    /**
    * List of syntaxes, as they appear in the formula returned to the client
    */
    private FormulaSyntaxes visibleSyntaxes = null;

    /**
    * Constructs an instance of this class.
    */
    public FormulaLanguageFunctionObject() {
	super();
    }

    /**
    * Constructs an instance of this class as a deep copy of the given object.
    */
    public FormulaLanguageFunctionObject(IFormulaLanguageFunctionObject object){
	super();
	((IClone)object).copyTo(this, true);
    }

    /**
    * Access the arguments of the function.
    *
    */
    public FormulaLanguageObjects getArguments() {
        // Lazy instantiation of the variable so we don't do it on every object.
        if (arguments == null) {
            arguments = new FormulaLanguageObjects();
        }
        return arguments;
    }

    /**
    * Function's format, in the user input formula
    *
    */
    public FormulaSyntaxes getSyntaxes() {
        // Lazy instantiation of the variable so we don't do it on every object.
        if (syntaxes == null) {
            syntaxes = new FormulaSyntaxes();
        }
        return syntaxes;
    }

    /**
    * Function's format, in the generated formula
    *
    */
    public FormulaSyntaxes getVisibleSyntaxes() {
        // Lazy instantiation of the variable so we don't do it on every object.
        if (visibleSyntaxes == null) {
            visibleSyntaxes = new FormulaSyntaxes();
        }
        return visibleSyntaxes;
    }

    /**
     * Accepts null, in which case the next getter creates a fresh empty collection.
     */
    public void setArguments(FormulaLanguageObjects newValue) {
        arguments = newValue;
    }

    /**
    * Function's format, in the user input formula
    *
    */
    public void setSyntaxes(FormulaSyntaxes newValue) {
        syntaxes = newValue;
    }

    /**
    * Function's format, in the generated formula
    *
    */
    public void setVisibleSyntaxes(FormulaSyntaxes newValue) {
        visibleSyntaxes = newValue;
    }

    // cloning methods
    public Object clone(boolean copyChildren)
    {
        FormulaLanguageFunctionObject obj = new FormulaLanguageFunctionObject();
        copyTo(obj, copyChildren);
        return obj;
    }

    /**
    * Initializes the copy property to indicate what is cloned
    * @param obj the destination object which get results of copy
    * @param copyChildren indicates which children are to be cloned:
    * false - members of this objects (Arguments) clone references values (reference copy);
    * true - members of this objects (Arguments) are clones by copy (deep copy).
    * The child should also clone their children using same logic.
    *
    */
    public void copyTo(Object obj, boolean copyChildren)
    {
        // The base fields are copied first. The target must be a FormulaLanguageFunctionObject.
        super.copyTo(obj, copyChildren);

        if( !(obj instanceof FormulaLanguageFunctionObject))
        {
            throw new ClassCastException();
        }

        FormulaLanguageFunctionObject object = (FormulaLanguageFunctionObject) obj;

        // When copyChildren is true, each non-null collection is cloned. Otherwise the target
        // shares the same instance, so a change through either object shows in both.
        if(arguments != null && copyChildren)
        {
            object.setArguments((FormulaLanguageObjects)((IClone) arguments).clone(copyChildren));
        }
        else
        {
            object.setArguments(arguments);
        }
        if(syntaxes != null && copyChildren)
        {
            object.setSyntaxes((FormulaSyntaxes)((IClone) syntaxes).clone(copyChildren));
        }
        else
        {
            object.setSyntaxes(syntaxes);
        }
        if(visibleSyntaxes != null && copyChildren)
        {
            object.setVisibleSyntaxes((FormulaSyntaxes)((IClone) visibleSyntaxes).clone(copyChildren));
        }
        else
        {
            object.setVisibleSyntaxes(visibleSyntaxes);
        }
    }

    /**
    * Test if there is any difference between the properties of this object and specified IFormulaLanguageFunctionObject
    * @return true if this object has equal value of his properties to obj, otherwise false
    */
    public boolean hasContent(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if( !(obj instanceof IFormulaLanguageObject))
        {
            return false;
        }
        // The base comparison runs before the function-specific type check.
        if(!super.hasContent((IFormulaLanguageObject)obj))
        {
            return false;
        }

        if( !(obj instanceof IFormulaLanguageFunctionObject))
        {
            return false;
        }

        IFormulaLanguageFunctionObject object = (IFormulaLanguageFunctionObject)obj;

        // The getters create empty collections on this object, so a null collection here compares
        // like an empty one.
        if(!CloneUtil.hasContent(this.getArguments(), object.getArguments()))
        {
            return false;
        }
        if(!CloneUtil.hasContent(this.getSyntaxes(), object.getSyntaxes()))
        {
            return false;
        }
        if(!CloneUtil.hasContent(this.getVisibleSyntaxes(), object.getVisibleSyntaxes()))
        {
            return false;
        }

        return true;
    }


    /* methods for IXMLSerializable */

    public Object createMember(String elementName, Attributes attribList, XMLSerializationContext xmlContext, Map bindingContext, boolean[] bBindObject)
       {
	    // The child is created first and then stored by element name. A child under any other name
	    // is returned but not kept.
	    Object object = ClassFactory.createObject(attribList, xmlContext, bBindObject);
	    if(elementName.equals("Arguments"))
	       {
		    //Check for a valid element
		    if (object != null)
		       {
			// The cast throws ClassCastException if the created child is not of the expected
			// collection type.
			arguments = (FormulaLanguageObjects) object;
		}
	    }
	    else if(elementName.equals("Syntaxes"))
	       {
		    //Check for a valid element
		    if (object != null)
		       {
			syntaxes = (FormulaSyntaxes) object;
		}
	    }
	    else if(elementName.equals("VisibleSyntaxes"))
	       {
		    //Check for a valid element
		    if (object != null)
		       {
			visibleSyntaxes = (FormulaSyntaxes) object;
		}
	    }
	    return object;
	}


    public void endElement(String elementName, Map bindingContext)
       {
	}


    public void readElement(String elementName, String elementText, Attributes attribList, Map bindingContext)
       {
	    // call the base class
	    super.readElement(elementName, elementText, attribList, bindingContext);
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
	    // Save the contents of the superClass first.
	    super.saveContents(writer, context);

	    // Now save the contents of this class
	    writer.writeObjectElement(this.arguments, "Arguments", context);
	    writer.writeObjectElement(this.syntaxes, "Syntaxes", context);
	    writer.writeObjectElement(this.visibleSyntaxes, "VisibleSyntaxes", context);
	}
	public void startElement(String elementName, Map bindingContext, Attributes attribList)
	{
	}

}
