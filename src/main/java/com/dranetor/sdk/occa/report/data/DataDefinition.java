/*
 * Holds the data side of a report and moves it between memory, XML, copies and comparisons. On
 * read, createMember builds each child from the element's attributes and stores it by element
 * name, and endElement then refills the combined sort list. On write, save and saveContents emit
 * the same element names in a fixed order. copyTo copies every saved member and then rebuilds the
 * combined sorts. The sorts list therefore always mirrors the group sorts followed by the record
 * sorts, and it is never written or read on its own.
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
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The data side of a report: result, formula, running total and parameter fields,
 * the groups, the group and record sorts, and the record filter. The list of all sorts is
 * derived from the group and record sorts by rebuildSortCollection; it is not saved.
 */
public class DataDefinition implements IDataDefinition, IClone, IXMLSerializable
{
    private Fields resultFields = new Fields();
    private Fields formulaFields = new Fields();
    private Fields runningTotalFields = new Fields();
    private Fields parameterFields = new Fields();
    private Groups groups = new Groups();
    private Sorts groupSorts = new Sorts();
    private Sorts recordSorts = new Sorts();
    /**
     * Derived and owned by this object: rebuildSortCollection refills this same list in place, so
     * a caller holding the list from getSorts sees each rebuild.
     */
    private Sorts sorts = new Sorts();
    private IFilter recordFilter = new Filter();
    /**
     * A new definition starts with an empty record filter but no group filter, so this field is
     * null until it is set or read.
     */
    private IFilter groupFilter;

    public DataDefinition()
    {
    }

    public Fields getResultFields()
    {
        return this.resultFields;
    }

    public Fields getFormulaFields()
    {
        return this.formulaFields;
    }

    public Fields getRunningTotalFields()
    {
        return this.runningTotalFields;
    }

    public Fields getParameterFields()
    {
        return this.parameterFields;
    }

    public Groups getGroups()
    {
        return this.groups;
    }

    public Sorts getGroupSorts()
    {
        return this.groupSorts;
    }

    public Sorts getRecordSorts()
    {
        return this.recordSorts;
    }

    public Sorts getSorts()
    {
        // Returns the live derived list; direct edits are lost at the next rebuildSortCollection,
        // so change the group or record sorts instead and then rebuild.
        return this.sorts;
    }

    public IFilter getRecordFilter()
    {
        return this.recordFilter;
    }

    public void setRecordFilter(IFilter recordFilter)
    {
        // No check is made here, so null is stored; copyTo and saveContents then pass the null on.
        this.recordFilter = recordFilter;
    }

    /**
     * The filter of the groups, by their summaries.
     */
    public IFilter getGroupFilter()
    {
        return this.groupFilter;
    }

    public void setGroupFilter(IFilter groupFilter)
    {
        this.groupFilter = groupFilter;
    }

    public Object clone(boolean deep)
    {
        // Starts from a fresh instance, whose default members copyTo then overwrites.
        DataDefinition copy = new DataDefinition();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them, in lists of their own.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof DataDefinition))
            throw new ClassCastException();
        DataDefinition copy = (DataDefinition) target;
        // Each list is cloned with the same depth flag, so even a shallow copy gets its own list
        // objects; a null list stays null.
        copy.resultFields = this.resultFields == null ? null : (Fields) this.resultFields.clone(deep);
        copy.formulaFields = this.formulaFields == null ? null : (Fields) this.formulaFields.clone(deep);
        copy.runningTotalFields = this.runningTotalFields == null
            ? null : (Fields) this.runningTotalFields.clone(deep);
        copy.parameterFields = this.parameterFields == null
            ? null : (Fields) this.parameterFields.clone(deep);
        copy.groups = this.groups == null ? null : (Groups) this.groups.clone(deep);
        copy.groupSorts = this.groupSorts == null ? null : (Sorts) this.groupSorts.clone(deep);
        copy.recordSorts = this.recordSorts == null ? null : (Sorts) this.recordSorts.clone(deep);
        // Filters are handled apart from the lists: a shallow copy shares the same filter object.
        // A deep copy requires the filter to implement IClone, or the cast throws
        // ClassCastException.
        copy.recordFilter = deep && this.recordFilter != null
            ? (IFilter) ((IClone) this.recordFilter).clone(true) : this.recordFilter;
        copy.groupFilter = deep && this.groupFilter != null
            ? (IFilter) ((IClone) this.groupFilter).clone(true) : this.groupFilter;
        // The sorts field is not copied but refilled from the copy's own group and record sorts,
        // so the copy's combined list matches its two lists.
        copy.rebuildSortCollection();
    }

    public boolean hasContent(Object other)
    {
        // A null or other-class argument gives false. Otherwise each pair is checked with
        // CloneUtil.hasContent, stopping at the first false; the derived sorts list is left out
        // because it follows from the two sort lists.
        if (!(other instanceof DataDefinition))
            return false;
        DataDefinition o = (DataDefinition) other;
        return CloneUtil.hasContent(this.resultFields, o.resultFields)
            && CloneUtil.hasContent(this.formulaFields, o.formulaFields)
            && CloneUtil.hasContent(this.runningTotalFields, o.runningTotalFields)
            && CloneUtil.hasContent(this.parameterFields, o.parameterFields)
            && CloneUtil.hasContent(this.groups, o.groups)
            && CloneUtil.hasContent(this.groupSorts, o.groupSorts)
            && CloneUtil.hasContent(this.recordSorts, o.recordSorts)
            && CloneUtil.hasContent(this.recordFilter, o.recordFilter)
            && CloneUtil.hasContent(this.groupFilter, o.groupFilter);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The member is built before the name is looked at, so an element whose name is not listed
        // is still created and returned but not stored. A member of the wrong type for its name
        // throws ClassCastException at the cast.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("ResultFields"))
            this.resultFields = (Fields) member;
        else if (elementName.equals("FormulaFields"))
            this.formulaFields = (Fields) member;
        else if (elementName.equals("RunningTotalFields"))
            this.runningTotalFields = (Fields) member;
        else if (elementName.equals("ParameterFields"))
            this.parameterFields = (Fields) member;
        else if (elementName.equals("Groups"))
            this.groups = (Groups) member;
        else if (elementName.equals("GroupSorts"))
            this.groupSorts = (Sorts) member;
        else if (elementName.equals("RecordSorts"))
            this.recordSorts = (Sorts) member;
        else if (elementName.equals("RecordFilter"))
            this.recordFilter = (IFilter) member;
        else if (elementName.equals("GroupFilter"))
            this.groupFilter = (IFilter) member;
        return member;
    }

    /**
     * Runs whatever the element name, so the combined sorts may be rebuilt many times during one
     * read; the last run leaves them matching the final group and record sorts.
     */
    public void endElement(String elementName, Map map)
    {
        // The group and record sorts may just have been read.
        rebuildSortCollection();
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Top-level form: the tag comes from the class name and carries the header attributes,
        // while the nested save below uses the tag the caller passes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // Nested form: the writer gets this object and the context along with the tag, and the
        // contents written are the same as in the top-level save.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Order and names match createMember, so saved output reads back into the same fields. The
        // sorts list is left out and rebuilt on load. A new member needs adding here, in
        // createMember, copyTo and hasContent.
        writer.writeObjectElement(this.resultFields, "ResultFields", context);
        writer.writeObjectElement(this.formulaFields, "FormulaFields", context);
        writer.writeObjectElement(this.runningTotalFields, "RunningTotalFields", context);
        writer.writeObjectElement(this.parameterFields, "ParameterFields", context);
        writer.writeObjectElement(this.groups, "Groups", context);
        writer.writeObjectElement(this.groupSorts, "GroupSorts", context);
        writer.writeObjectElement(this.recordSorts, "RecordSorts", context);
        // The filters are typed as IFilter, so they must also implement IXMLSerializable or these
        // casts throw ClassCastException.
        writer.writeObjectElement((IXMLSerializable) this.recordFilter, "RecordFilter", context);
        writer.writeObjectElement((IXMLSerializable) this.groupFilter, "GroupFilter", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    /**
     * Refills the list of all sorts: the group sorts first, then the record sorts. Run after either
     * list changes.
     */
    public void rebuildSortCollection()
    {
        Sorts allSorts = getSorts();
        // Clearing first keeps repeated calls from adding entries twice. Example: group sorts [A,
        // B] and record sorts [C] give [A, B, C].
        allSorts.clear();
        allSorts.addAll(getGroupSorts());
        allSorts.addAll(getRecordSorts());
    }

    /**
     * Numbers the groups by their position.
     */
    public void adjustGroupIndex()
    {
        Groups allGroups = getGroups();
        // Example: after the second of three groups is removed, the remaining two get indexes 0
        // and 1. Every entry must be a Group, or the cast throws ClassCastException.
        for (int i = 0; i < allGroups.size(); i++)
            ((Group) allGroups.getGroup(i)).setGroupIndex(i);
    }
}
