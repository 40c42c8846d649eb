/*
 * Adds two rules to the summary state of SummaryFieldBase: when a running total takes in a record
 * and when it starts again. Each rule is a pair of a condition object and an enumerated type, and
 * the types default to foreachrecord and never. Copying, comparison and XML reading and writing
 * each run the base class step first and then handle these four fields. That way the name,
 * summarized fields and operation always travel with them.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A running total of the report, {#Name}: a summary of a field taken record by record as the
 * report runs, evaluated and reset on the conditions it names.
 */
public class RunningTotalField extends SummaryFieldBase implements IRunningTotalField
{
    /**
     * Any object may be stored here. saveContents writes a condition only if it implements
     * IXMLSerializable, so a condition of any other type does not appear in the XML.
     */
    private Object evaluateCondition;
    private RunningTotalEvaluateConditionType evaluateConditionType = RunningTotalEvaluateConditionType.foreachrecord;
    private Object resetCondition;
    private RunningTotalResetConditionType resetConditionType = RunningTotalResetConditionType.never;

    public Object getEvaluateCondition()
    {
        return evaluateCondition;
    }

    public void setEvaluateCondition(Object condition)
    {
        this.evaluateCondition = condition;
    }

    public RunningTotalEvaluateConditionType getEvaluateConditionType()
    {
        return evaluateConditionType;
    }

    public void setEvaluateConditionType(RunningTotalEvaluateConditionType type)
    {
        this.evaluateConditionType = type;
    }

    public Object getResetCondition()
    {
        return resetCondition;
    }

    public void setResetCondition(Object condition)
    {
        this.resetCondition = condition;
    }

    public RunningTotalResetConditionType getResetConditionType()
    {
        return resetConditionType;
    }

    public void setResetConditionType(RunningTotalResetConditionType type)
    {
        this.resetConditionType = type;
    }

    public FieldKind getKind()
    {
        return FieldKind.runningTotalField;
    }

    public String getFormulaForm()
    {
        // The result comes from the name alone, so a running total named Total2 gives {#Total2}. A
        // null name gives {#null} through string concatenation.
        return "{#" + name + "}";
    }

    public Object clone(boolean deep)
    {
        RunningTotalField copy = new RunningTotalField();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        super.copyTo(target, deep);
        RunningTotalField copy = (RunningTotalField) target;
        // copy clones a condition only when deep is true and the condition implements IClone;
        // otherwise both objects share it. The two types are shared constant instances, so they
        // are assigned directly.
        copy.evaluateCondition = copy(evaluateCondition, deep);
        copy.evaluateConditionType = evaluateConditionType;
        copy.resetCondition = copy(resetCondition, deep);
        copy.resetConditionType = resetConditionType;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        // The base check has already returned false for a null argument or one of a different
        // class, so this cast cannot fail.
        RunningTotalField o = (RunningTotalField) other;
        return CloneUtil.hasContent(evaluateCondition, o.evaluateCondition) && evaluateConditionType == o.evaluateConditionType
            && CloneUtil.hasContent(resetCondition, o.resetCondition) && resetConditionType == o.resetConditionType;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The base creates an object for every child element and records the summarized fields.
        // This override only routes the two condition elements, and all other elements keep the
        // base's handling.
        Object member = super.createMember(elementName, attributes, context, map, created);
        if (elementName.equals("EvaluateCondition"))
            evaluateCondition = member;
        else if (elementName.equals("ResetCondition"))
            resetCondition = member;
        return member;
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        super.readElement(elementName, value, attributes, map);
        // constant turns the text into the public static field of that name, so the XML holds
        // foreachrecord or never. An unknown name throws IndexOutOfBoundsException.
        if (elementName.equals("EvaluateConditionType"))
            evaluateConditionType = (RunningTotalEvaluateConditionType) constant(RunningTotalEvaluateConditionType.class, value);
        else if (elementName.equals("ResetConditionType"))
            resetConditionType = (RunningTotalResetConditionType) constant(RunningTotalResetConditionType.class, value);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // A null condition fails the instanceof test and is left out, while both type elements are
        // written every time.
        if (evaluateCondition instanceof IXMLSerializable)
            writer.writeObjectElement((IXMLSerializable) evaluateCondition, "EvaluateCondition", context);
        writer.writeEnumElement("EvaluateConditionType", evaluateConditionType, null);
        if (resetCondition instanceof IXMLSerializable)
            writer.writeObjectElement((IXMLSerializable) resetCondition, "ResetCondition", context);
        writer.writeEnumElement("ResetConditionType", resetConditionType, null);
    }
}
