/*
 * Adds to SummaryFieldBase the group a summary runs over and an optional second group that makes
 * it a percentage summary. getFormulaForm builds text such as Sum ({Orders.Amount},
 * {Orders.Country}) from the operation, the summarized field and the group's condition field.
 * Copying, comparison and XML each run the base step first and then handle the two groups.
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
 * A summary of a field of the report over a group (over the whole report without one), such as
 * Sum ({Orders.Amount}, {Orders.Country}).
 */
public class SummaryField extends SummaryFieldBase implements ISummaryField
{
    private IGroup group;
    private IGroup secondGroupForPercentage;

    public IGroup getGroup()
    {
        return group;
    }

    public void setGroup(IGroup group)
    {
        this.group = group;
    }

    public IGroup getSecondGroupForPercentage()
    {
        return secondGroupForPercentage;
    }

    public void setSecondGroupForPercentage(IGroup group)
    {
        this.secondGroupForPercentage = group;
    }

    public boolean isPercentageSummary()
    {
        // Setting a second group is the only thing that makes this true; the operation is not
        // checked.
        return secondGroupForPercentage != null;
    }

    public FieldKind getKind()
    {
        return FieldKind.summaryField;
    }

    /**
     * The operation, the summarized field and the group's condition field, as in
     * Sum ({Orders.Amount}, {Orders.Country}).
     */
    public String getFormulaForm()
    {
        String operationName = String.valueOf(operation);
        // Only the first letter of the operation's name is upper-cased, so sum becomes Sum. A null
        // summarized field leaves the parentheses empty. A null group or condition field drops the
        // second argument, giving Sum ({Orders.Amount}).
        return Character.toUpperCase(operationName.charAt(0)) + operationName.substring(1) + " ("
            + (summarizedField == null ? "" : summarizedField.getFormulaForm())
            + (group == null || group.getConditionField() == null ? "" : ", " + group.getConditionField().getFormulaForm()) + ")";
    }

    public Object clone(boolean deep)
    {
        SummaryField copy = new SummaryField();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        super.copyTo(target, deep);
        SummaryField copy = (SummaryField) target;
        // A group is cloned only when deep is true and it implements IClone. Otherwise the copy
        // refers to the same group objects.
        copy.group = (IGroup) copy(group, deep);
        copy.secondGroupForPercentage = (IGroup) copy(secondGroupForPercentage, deep);
    }

    public boolean hasContent(Object other)
    {
        // The base check rejects a null argument or one of a different class first, so these casts
        // always succeed when they run.
        return super.hasContent(other) && CloneUtil.hasContent(group, ((SummaryField) other).group)
            && CloneUtil.hasContent(secondGroupForPercentage, ((SummaryField) other).secondGroupForPercentage);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The base creates every child object and records the summarized fields. Here the groups
        // are picked out by element name, and the cast throws if the object is not an IGroup.
        Object member = super.createMember(elementName, attributes, context, map, created);
        if (elementName.equals("Group"))
            group = (IGroup) member;
        else if (elementName.equals("SecondGroupForPercentage"))
            secondGroupForPercentage = (IGroup) member;
        return member;
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Null groups are passed on as null. Any group that is set must implement IXMLSerializable
        // for these casts.
        writer.writeObjectElement((IXMLSerializable) group, "Group", context);
        writer.writeObjectElement((IXMLSerializable) secondGroupForPercentage, "SecondGroupForPercentage", context);
    }
}
