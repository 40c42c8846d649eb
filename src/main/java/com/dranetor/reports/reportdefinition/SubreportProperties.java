/*
 * Holds the three subreport format properties, suppress-if-blank, on-demand name and tab name, as
 * keyed values in the base FormatProperties store; each of the two names can also have a formula
 * under the same key. The fixed key set is shared by all instances. writeTo and readFrom handle
 * the archive in one fixed order. Equality and hash codes use only the three plain values.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.HashSet;
import java.util.Set;

/**
 * Format properties of a subreport: suppressIfBlank, onDemandName
 * and tabName.
 */

public class SubreportProperties extends FormatProperties
{
    public static final String suppressIfBlankName = "suppressIfBlank";
    public static final String onDemandNameKey = "onDemandName";
    public static final String tabNameKey = "tabName";

    /**
     * One set shared by every instance and returned as is by getPropertyNames; the static block
     * fills it once.
     */
    public static final HashSet propertyKeys = new HashSet();

    static
    {
        propertyKeys.add(suppressIfBlankName);
        propertyKeys.add(onDemandNameKey);
        propertyKeys.add(tabNameKey);
    }

    /** Default constructor **/
    public SubreportProperties()
    {
        this(true);
    }

    /** Construct an instance.
     ** @param createDefaults true if properties should be populated
     **                       with default values **/
    public SubreportProperties(boolean createDefaults)
    {
        // With false no values are set here; createInstance passes its reset flag straight through
        // to this constructor.
        if (createDefaults)
        {
            setSuppressIfBlank(false);
            setOnDemandName("");
            setTabName("");
        }
    }

    /** copy constructor **/
    public SubreportProperties(SubreportProperties oldProps)
    {
        // Copies values through the base copyFrom instead of setting defaults.
        copyFrom(oldProps);
    }

    /**
     * Return the <code>Set</code> of Strings containing
     * the property keys of this class.
     **/
    final Set getPropertyNames()
    {
        return propertyKeys;
    }

    /**
     * suppressIfBlank maps to KIND_NONE, the two name keys map to KIND_FOUR, and any other key
     * maps to KIND_FIVE.
     */
    public ReportObjectKind getPropertyType(String key)
    {
        if (key.equals(suppressIfBlankName))
        {
            return ReportObjectKind.KIND_NONE;
        }
        else if(key.equals(onDemandNameKey) || key.equals(tabNameKey))
        {
            return ReportObjectKind.KIND_FOUR;
        }
        else
        {
            return ReportObjectKind.KIND_FIVE;
        }
    }

    /** Accessors **/
    public boolean isSuppressIfBlank()
    {
        return getBooleanValue(suppressIfBlankName);
    }

    void setSuppressIfBlank(boolean val)
    {
        setBoolean(suppressIfBlankName, val);
    }

    public String getOnDemandName()
    {
        return getStringValue(onDemandNameKey);
    }

    void setOnDemandName(String val)
    {
        setStringValue(onDemandNameKey, val);
    }

    public String getTabName()
    {
        return getStringValue(tabNameKey);
    }

    void setTabName(String val)
    {
        setStringValue(tabNameKey, val);
    }

    // subreport on demand name formula
    public Formula2 getOnDemandNameFormula()
    {
        // The formula uses the same key as the plain on-demand name value, but goes through
        // getFormula and putFormula instead of the string accessors.
        return getFormula(onDemandNameKey);
    }

    void setOnDemandNameFormula(Formula2 f)
    {
        putFormula(onDemandNameKey, f);
    }

    // subreport tab name formula
    public Formula2 getTabNameFormula()
    {
        return getFormula(tabNameKey);
    }

    void setTabNameFormula(Formula2 f)
    {
        putFormula(tabNameKey, f);
    }

    public SubreportProperties copyWith(FieldValueAccessor container)
        throws ReportDefinitionException
    {
        // The result of the base substitute is cast back to this type.
        return (SubreportProperties)substitute(container);
    }

    FormatProperties createInstance(boolean reset)
    {
        return new SubreportProperties(reset);
    }

    /**
     * Nothing beyond the keyed values is held here, so there is no extra state to copy.
     */
    void copyStateFrom(FormatProperties source)
    {}

    /**
     * The order is suppress flag, on-demand formula, tab formula, on-demand name, tab name;
     * readFrom must read in exactly this order.
     */
    void writeTo(ArchiveWriter out) throws SaveLoadException, ArchiveException
    {
        out.writeBoolean(isSuppressIfBlank());
        DataField.writeFormula(out, getOnDemandNameFormula());
        DataField.writeFormula(out, getTabNameFormula());
        out.writeString(getOnDemandName());
        out.writeString(getTabName());
    }

    void readFrom(ArchiveReader in, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        setSuppressIfBlank(in.readBoolean());
        // Formulas are read with a null third argument and cast to Formula2.
        setOnDemandNameFormula((Formula2)DataField.readFormula(in, factory, null));
        setTabNameFormula((Formula2)DataField.readFormula(in, factory, null));
        setOnDemandName(in.readString());
        setTabName(in.readString());
    }

    /**@param other the object to compare
     * @return true if the specified object is equal to this object
     **/
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        else if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        SubreportProperties that = (SubreportProperties)other;

        // Formulas are not compared, so two instances that differ only in a formula are equal.
        return (isSuppressIfBlank() == that.isSuppressIfBlank()
            && getOnDemandName().equals(that.getOnDemandName())
            && getTabName().equals(that.getTabName()) );
    }

    /** Note that if a custom equals method is implemented, then
     ** a custom hashcode method should also be provided. **/
    public int hashCode()
    {
        int result = 17;
        // A true flag adds 0 and a false flag adds 1; because the same three values are used as in
        // equals, equal instances get equal codes.
        result = 37 * result + ((isSuppressIfBlank())? 0 : 1);
        result = 37 * result + getOnDemandName().hashCode();
        result = 37 * result + getTabName().hashCode();

        return result;
    }

    /** Return a <code>String</code> representation of the property values
     *  encapsulated by this <code>SubreportProperties</code> instance.
     **/
    public String toString()
    {
        return "SubreportProperties [" + suppressIfBlankName + "=" +
            isSuppressIfBlank() + onDemandNameKey + "=" + getOnDemandName() +
            tabNameKey + "=" + getTabName() + "]";
    }
}
