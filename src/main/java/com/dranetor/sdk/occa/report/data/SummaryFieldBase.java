/*
 * Holds the state shared by summary fields and running total fields: a name, the summarized field,
 * an optional secondary field, the operation and its integer parameter. Subclasses extend copyTo,
 * hasContent, createMember and saveContents by calling these first and then handling their own
 * state. The two save overloads here wrap whatever saveContents writes. The static helpers copy
 * and constant let subclasses copy child objects and parse enumerated values from XML text.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Base of the fields that summarize another field of the report: summary and running total
 * fields. Its enumerated values are written by name.
 */
public abstract class SummaryFieldBase implements ISummaryFieldBase, IClone, IXMLSerializable
{
    /**
     * These fields are package-private so that subclasses in this package can read them directly,
     * for example when they build their formula forms.
     */
    String name;
    IField summarizedField;
    IField secondarySummarizedField;
    /**
     * A new summary is a sum with parameter 0 until one of them is set.
     */
    SummaryOperation operation = SummaryOperation.sum;
    int operationParameter;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public IField getSummarizedField()
    {
        return summarizedField;
    }

    public void setSummarizedField(IField field)
    {
        this.summarizedField = field;
    }

    public IField getSecondarySummarizedField()
    {
        return secondarySummarizedField;
    }

    public void setSecondarySummarizedField(IField field)
    {
        this.secondarySummarizedField = field;
    }

    public SummaryOperation getOperation()
    {
        return operation;
    }

    public void setOperation(SummaryOperation operation)
    {
        this.operation = operation;
    }

    public int getOperationParameter()
    {
        return operationParameter;
    }

    public void setOperationParameter(int parameter)
    {
        this.operationParameter = parameter;
    }

    /**
     * A count is a number; any other summary has the type of the field it summarizes.
     */
    public FieldValueType getType()
    {
        // A null summarized field also gives a number. For example, a count of a text field is a
        // number, while a sum keeps the type of the field it sums.
        if (operation == SummaryOperation.count || operation == SummaryOperation.distinctCount || summarizedField == null)
            return FieldValueType.numberField;
        return summarizedField.getType();
    }

    public String getLongName(Locale locale)
    {
        return getFormulaForm();
    }

    public void copyTo(Object target, boolean deep)
    {
        // There is no null or class check here. A null target throws NullPointerException, and a
        // target that is not a SummaryFieldBase throws ClassCastException at this cast. Subclasses
        // call this first and then cast to their own class.
        SummaryFieldBase copy = (SummaryFieldBase) target;
        copy.name = name;
        copy.summarizedField = (IField) copy(summarizedField, deep);
        copy.secondarySummarizedField = (IField) copy(secondarySummarizedField, deep);
        copy.operation = operation;
        copy.operationParameter = operationParameter;
    }

    public boolean hasContent(Object other)
    {
        // The check uses exact class equality rather than instanceof, so a SummaryField never
        // matches a RunningTotalField even when their base state is the same. Subclasses rely on
        // this check before they cast.
        if (other == null || other.getClass() != getClass())
            return false;
        SummaryFieldBase o = (SummaryFieldBase) other;
        // The operation is compared by identity, since each value is a shared instance, and the
        // parameter is compared as a number.
        return CloneUtil.equalStrings(name, o.name) && CloneUtil.hasContent(summarizedField, o.summarizedField)
            && CloneUtil.hasContent(secondarySummarizedField, o.secondarySummarizedField) && operation == o.operation
            && operationParameter == o.operationParameter;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // An object is created for every child element, whatever its name. Only the summarized
        // fields are kept here, and subclasses take their own elements from the returned object.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("SummarizedField"))
            summarizedField = (IField) member;
        else if (elementName.equals("SecondarySummarizedField"))
            secondarySummarizedField = (IField) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Operation text must name a public static field of SummaryOperation. OperationParameter
        // is parsed by XMLConverter.getInt, and other names fall through to subclasses.
        if (elementName.equals("Name"))
            name = value;
        else if (elementName.equals("Operation"))
            operation = (SummaryOperation) constant(SummaryOperation.class, value);
        else if (elementName.equals("OperationParameter"))
            operationParameter = XMLConverter.getInt(value);
    }

    /**
     * A deep copy clones an IClone value; a shallow one shares it.
     */
    static Object copy(Object value, boolean deep)
    {
        // A null value stays null because the instanceof test fails. A deep copy of a value that
        // is not an IClone is shared, exactly as in a shallow copy.
        return deep && value instanceof IClone ? ((IClone) value).clone(true) : value;
    }

    /**
     * The constant of the enumeration class with the name.
     */
    static Object constant(Class type, String name)
    {
        try
        {
            // getField finds public fields, including inherited ones, and get(null) reads the
            // field as static. For example, the text never gives
            // RunningTotalResetConditionType.never. The text _never finds the int field instead,
            // so the caller's cast throws ClassCastException.
            return type.getField(name).get(null);
        }
        catch (ReflectiveOperationException e)
        {
            // A missing field or one that cannot be accessed becomes IndexOutOfBoundsException
            // carrying the name. This is the same exception from_string throws for unknown names.
            throw new IndexOutOfBoundsException(name);
        }
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The tag comes from the runtime class, so each subclass gets its own element name without
        // overriding save.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Elements are written in a fixed order: Name, the two summarized fields, Operation and
        // OperationParameter. Subclasses write their own elements after these.
        writer.writeTextElement("Name", name, null);
        writer.writeObjectElement((IXMLSerializable) summarizedField, "SummarizedField", context);
        writer.writeObjectElement((IXMLSerializable) secondarySummarizedField, "SecondarySummarizedField", context);
        writer.writeEnumElement("Operation", operation, null);
        writer.writeIntElement("OperationParameter", operationParameter, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
