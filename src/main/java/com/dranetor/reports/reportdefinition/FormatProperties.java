/*
 * Stores format settings keyed by property name, each as a typed FormatProperty entry in a local
 * map; when an entry is missing, lookups fall back through a chain of parent sets. Values and
 * formulas arrive as FormatPropertyRecords through applyProperties or through the typed setters.
 * The typed getters read them back and return fixed fallbacks (0, false, empty string, black) when
 * no entry exists anywhere in the chain. substitute resolves the entries that have content against
 * a FieldValueAccessor and returns a set holding only the entries that resolved differently, with
 * this set as its parent. The withXXX methods return this set when the value is unchanged, and
 * otherwise a writable set from makeWritable; writeEntries and readEntries archive named
 * properties in a caller-supplied order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.ExpressionNode;
import com.dranetor.reports.formulas.ExpressionNodeType;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.MultiOperatorNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses decide which names exist, the kind of each name, whether the set is read-only, how
 * instances are created, what extra state is copied and how the whole set is archived; the base
 * class holds only the entry map, the parent link and a cached change list.
 */
public abstract class FormatProperties
{
    /**
     * Fallback set that findEntry consults when searchParent is true and the local map lacks a
     * name. substitute points it at the unsubstituted original, and findEntry recurses, so chains
     * can be any depth.
     */
    private FormatProperties parent;
    /**
     * Maps each property name to its FormatProperty entry; only properties set on this set appear
     * here, and putEntry replaces any earlier entry with the same name.
     */
    private Map properties = new HashMap();
    /**
     * Lazily built list of local entries whose isNonEmpty is true, used by substitute; null means
     * it must be rebuilt. putFormula and setDefaultFormula reset it, but putEntry and the value
     * setters do not.
     */
    private ArrayList changedProperties = null;
    /**
     * Integer carried with the set; copyFrom copies it and toString prints it, but nothing in this
     * class interprets its value.
     */
    private int defaultsVector;

    /**
     * Construct properties object.
     **/
    FormatProperties()
    {
    }

    /**
     * applyProperties
     *
     * Applies a set of properties expressed as FormatPropertyRecords.
     *
     * @return whether there were any changes.
     **/
    boolean applyProperties(Collection propertiesArg, ReportContext2 reportContext, ReportObject owner)
    {
        // A null collection counts as no change rather than an error.
        if (propertiesArg == null)
        {
            return false;
        }

        // The check reports the misuse, and the explicit return keeps a read-only set unchanged
        // whatever the check does.
        Assertions.check(!isReadOnly(), "should not modify default format");
        if (isReadOnly())
        {
            return false;
        }

        if (propertiesArg.isEmpty())
        {
            return false;
        }

        boolean persistentChange = false ;
        boolean formulaChange = false ;
        // A record may carry a value, a formula, or both; the two are applied independently, so
        // one record can change both in a single pass.
        for (Iterator iter = propertiesArg.iterator(); iter.hasNext(); )
        {
            Object obj = iter.next() ;
            // Objects of any other type are reported and skipped, so one bad element does not
            // abort the rest of the batch.
            if (!(obj instanceof FormatPropertyRecord))
            {
                Assertions.check(false, "collection contains unexpected object");
                continue;
            }
            FormatPropertyRecord fpr = (FormatPropertyRecord)obj ;
            String name = fpr.getName();

            // Names this subclass does not define are skipped silently, so a record collection can
            // carry properties for several format kinds and each set takes only its own.
            if (!getPropertyNames().contains(name))
            {
                continue;
            }

            if (fpr.hasValue())
            {
                if (setPropertyValue(name, fpr.getValue()))
                {
                    persistentChange = true;
                }
            }

            if (fpr.hasFormulaValue())
            {
                if (setFormula(name, fpr.getFormulaDescription(), reportContext, owner))
                {
                    formulaChange = true;
                }
            }
        }

        // The context is notified once, after the whole batch, and only if at least one setFormula
        // call reported a change.
        if (formulaChange)
        {
            reportContext.onFormulasChanged();
        }
        return persistentChange || formulaChange;
    }

    /*
     * Used to compare the properties that are actually set.
     */
    public boolean matchesProperty(FormatPropertyRecord propertyRecord) throws IllegalArgumentException
    {
        // Null is rejected with an exception, unlike applyProperties, which treats null input as
        // nothing to do.
        if (propertyRecord == null)
        {
            throw new IllegalArgumentException();
        }
        String name = propertyRecord.getName();
        if (!getPropertyNames().contains(name))
        {
            return false;
        }
        // The lookup includes the parent chain, so a property that is only inherited counts as set
        // here.
        FormatProperty entry = findEntry(name, true);
        if (entry == null)
        {
            return false;
        }
        if (propertyRecord.hasValue())
        {
            // A null value on either side counts as a match; only two non-null values that are not
            // equal cause a mismatch.
            if (propertyRecord.getValue() != null && entry.getValue() != null)
            {
                if (! propertyRecord.getValue().equals(entry.getValue()))
                {
                    return false;
                }
            }
        }
        if (propertyRecord.hasFormulaValue())
        {
            FormulaDescription formulaDescription = propertyRecord.getFormulaDescription();
            DataField formula = entry.getFormula();
            // With no stored formula, a record whose text is null or empty still matches; only
            // non-empty text fails.
            if (formula == null)
            {
                // String could be 0 length or null.
                if (formulaDescription != null && formulaDescription.formulaText != null && formulaDescription.formulaText.length() != 0 )
                {
                    return false;
                }
            }
            else
            {
                // An existing formula matches only if text, syntax and null treatment all equal
                // the record's; the record's formula description is read here without a null
                // check, so it must be present.
                if (! formula.getFormulaText().equals(formulaDescription.formulaText))
                {
                    return false;
                }
                if (! formula.getSyntax().equals(formulaDescription.syntax))
                {
                    return false;
                }
                if (! formula.getNullTreatment().equals(formulaDescription.nullTreatment))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * getPropertyRecords
     *
     * Returns a collection of property settings as FormatPropertyRecords.
     * @return the collection through which caller can add/remove as desired.  non-null.
     **/
    public Collection getPropertyRecords()
    {
        // Records are collected in a HashSet, so the result's iteration order is unspecified
        // rather than following getPropertyNames.
        HashSet result = new HashSet(getPropertyNames().size());

        for (Iterator iter = getPropertyNames().iterator(); iter.hasNext(); )
        {
            String name = (String)iter.next() ;
            // Names with no entry anywhere in the parent chain give null and are left out of the
            // result.
            FormatPropertyRecord formatPropertyRecord = getPropertyRecord(name) ;
            if (formatPropertyRecord != null)
            {
                result.add(formatPropertyRecord);
            }
        }
        return result;
    }

    /**
     * getPropertyRecord
     *
     * Obtain details of a property settings as a FormatPropertyRecord.
     * @return null if the property is not settable or has no entry
     **/
    public FormatPropertyRecord getPropertyRecord(String propertyName)
    {
        // Both a null name and a name this subclass does not define give null rather than an
        // exception.
        if (!(propertyName != null && getPropertyNames().contains(propertyName)))
        {
            return null ;
        }

        FormatProperty entry = findEntry(propertyName, true);
        if (entry == null)
        {
            return null ;
        }
        FormulaDescription formulaDescription = null ;
        // The formula is flattened into the same three fields that matchesProperty compares; with
        // no formula, the record carries a null description.
        Formula2 formula = entry.getFormula();
        if (formula != null)
        {
            formulaDescription = new FormulaDescription(formula.getFormulaText(), formula.getSyntax(),
                formula.getNullTreatment());
        }
        return new FormatPropertyRecord(propertyName, entry.getValue(), formulaDescription);
    }
    
    /**
     * Names this subclass defines; applyProperties, matchesProperty, the record getters,
     * setPropertyValue and setFormula all check membership here before acting.
     */
    abstract Set getPropertyNames();
    /**
     * Kind of the named property; setPropertyValue, setFormula, putFormula and both archive
     * methods dispatch on it.
     */
    public abstract ReportObjectKind getPropertyType(String name);

    /**
     * Whether this format hides its object under a set condition; a format with no such property
     * hides nothing.
     */
    public boolean hasSuppressCondition()
    {
        return false;
    }

    /**
     * The formula that hides the object, or null for a format with no such property.
     */
    public Formula2 getSuppressFormula()
    {
        return null;
    }

    /**
     * setPropertyValue
     *
     * Change a named property value.
     **/
    protected boolean setPropertyValue(String name, FormulaValue value)
    {
        // Unlike applyProperties, this only checks for a read-only set and then carries on.
        Assertions.check(!isReadOnly(), "should not change default properties");
        if (!getPropertyNames().contains(name))
        {
            Assertions.check(false, "No such property");
            return false;
        }
        ReportObjectKind propertyType = getPropertyType(name);
        // KIND_FIVE properties are rejected outright; setFormula likewise asserts that an entry it
        // creates is never of that kind.
        if (propertyType == ReportObjectKind.KIND_FIVE)
        {
            Assertions.check(false, "format property change is not supported or invalid");
            return false;
        }
        // Each kind accepts one value class. A mismatch, for instance a KIND_ONE property given
        // the non-integer NumberValue 2.5, falls through to the last branch and returns false
        // without changing anything.
        if (propertyType == ReportObjectKind.KIND_NONE && value instanceof BooleanValue)
        {
            setBooleanValue(name, (BooleanValue)value);
        }
        else if (propertyType == ReportObjectKind.KIND_ONE && value instanceof NumberValue && ((NumberValue)value).isIntegerValue())
        {
            setIntegerValue(name, (NumberValue)value);
        }
        else if (propertyType == ReportObjectKind.KIND_TWO && value instanceof NumberValue)
        {
            setNumberValue(name, (NumberValue)value);
        }
        else if (propertyType == ReportObjectKind.KIND_FOUR && value instanceof StringValue)
        {
            setStringValueObject(name, (StringValue)value);
        }
        else if (propertyType == ReportObjectKind.KIND_THREE && (value == ColourValue.noColour || value instanceof ColourValue))
        {
            setColourValue(name, (ColourValue)value);
        }
        else
        {
            Assertions.check(false, "property type not handled");
            return false;
        }
        return true;
    }

    /**
     * setFormula
     *
     * Change the formula for a named property.
     **/
    protected boolean setFormula(String name, FormulaDescription formulaDescription, ReportContext2 reportContext, ReportObject ro)
    {
        Assertions.check(!isReadOnly(), "should not change default properties");
        if (!getPropertyNames().contains(name))
        {
            return false ;
        }

        // A defined name must also map to a FormatProperty2 for a formula link to be created;
        // otherwise the call reports no change.
        FormatProperty2 formatProperty = FormatProperty2.fromName(name);
        if (formatProperty == null)
        {
            return false ;
        }

        // Null and empty text both mean the formula should be cleared.
        boolean formulaTextExists = formulaDescription.formulaText != null && formulaDescription.formulaText.length() > 0 ;
        boolean wasChanged = false ;

        // getFormula searches the parent chain, so the formula found may belong to the parent, and
        // that same object is the one later passed to updateFormula.
        Formula2 formula = getFormula(name);
        if (formula == null && formulaTextExists)
        {
            DataField2 field = null;
            // Only a field object supplies a data field and is passed as the link's owner; for any
            // other object, or null, both arguments are null.
            if (ro != null && ro.isFieldObject())
            {
                field = ((FieldObject2)ro).getDataField();
            }
            formula = reportContext.getObjectFactory().createLink("???", formatProperty, field, ro != null && ro.isFieldObject() ? ro : null);
        }
        // With no formula and no text there is nothing to clear, so false is returned.
        if (formula != null)
        {
            FormatProperty entry = findEntry(name, true) ;
            if (formulaTextExists)
            {
                // An entry of the property's kind is created only when the name is missing from
                // the whole chain; when only the parent has it, putFormula creates the local
                // entry.
                if (entry == null)
                {
                    ReportObjectKind propertyType = getPropertyType(name);
                    Assertions.check(propertyType != ReportObjectKind.KIND_FIVE, "It cannot be unknown type");
                    putEntry(FormatProperty.create(propertyType, name));
                }
                putFormula(name, formula);
                // Text, syntax and null treatment reach the formula object through the report
                // context, after the formula is attached to the entry.
                reportContext.updateFormula(formula, formulaDescription.formulaText, formulaDescription.syntax, formulaDescription.nullTreatment);
            }
            else if (entry != null)
            {
                putFormula(name, null) ;
            }
            // Any non-null formula counts as a change, even when the update leaves the text as it
            // was.
            wasChanged = true ;
        }
        return wasChanged ;
    }

    protected void setParent(FormatProperties parent)
    {
        this.parent = parent;
    }

    /**
     * @return the properties this set reads its unset entries through (a substituted set's
     *         original), or null
     */
    public FormatProperties getNestedProperties()
    {
        return parent;
    }

    /*
     * reset all properties to those of given set of FormatProperties.
     */
    void copyFrom(FormatProperties sourceProperties)
    {
        // Existing entries are dropped first, so the result mirrors the source instead of merging
        // with it.
        properties.clear();
        for (Iterator iter = sourceProperties.properties.values().iterator(); iter.hasNext(); )
        {
            // Each entry goes through FormatProperty.copy rather than being shared by reference
            // between the two sets.
            putEntry(FormatProperty.copy((FormatProperty)iter.next()));
        }
        defaultsVector = sourceProperties.defaultsVector;
        // The parent link itself is shared, so both sets fall back to the same parent.
        parent = sourceProperties.parent;
    }

    /**
     * Looks in the local map, then recurses up the parent chain when allowed. Setters pass false,
     * so they update or create a local entry and never change a parent's; getters pass true.
     */
    private FormatProperty findEntry(String name, boolean searchParent)
    {
        FormatProperty result = (FormatProperty)properties.get(name);
        if (result == null && searchParent)
        {
            if (parent != null)
            {
                result = parent.findEntry(name, searchParent);
            }
        }
        return result;
    }

    /**
     * The typed finders cast whatever entry they find, so an entry of another class under that
     * name throws ClassCastException.
     */
    private IntegerEntry findIntegerEntry(String property, boolean searchParent)
    {
        FormatProperty entry = findEntry(property, searchParent);
        return (IntegerEntry)entry;
    }

    private NumberFormula findDoubleEntry(String property, boolean searchParent)
    {
        FormatProperty entry = findEntry(property, searchParent);
        return (NumberFormula)entry;
    }

    private BooleanFormulaValue findBooleanEntry(String property, boolean searchParent)
    {
        FormatProperty entry = findEntry(property, searchParent);
        return (BooleanFormulaValue)entry;
    }

    private StringFormula2 findStringEntry(String property, boolean searchParent)
    {
        FormatProperty entry = findEntry(property, searchParent);
        return (StringFormula2)entry;
    }

    private ColourFormulaField findColorEntry(String property, boolean searchParent)
    {
        FormatProperty entry = findEntry(property, searchParent);
        return (ColourFormulaField)entry;
    }

    /*
     * Get a property value from full (= default + explicit) set of properties.
     */
    public FormulaValue getValue(String propertyName)
    {
        // Returns null when no entry exists anywhere in the chain, unlike the typed getters, which
        // supply defaults.
        FormatProperty entry = findEntry(propertyName, true);
        if (entry == null)
        {
            return null;
        }
        return entry.asFormulaValue();
    }

    /**
     * A missing entry reads as 0. The other typed getters fall back to 0, false, "" or black, and
     * withXXX and writeEntries see these defaults as real values.
     */
    public int getIntValue(String property)
    {
        IntegerEntry entry = findIntegerEntry(property, true);
        if (entry == null)
        {
            return 0;
        }
        return entry.getIntValue();
    }

    void setIntegerValue(String property, NumberValue value)
    {
        // Precondition: setPropertyValue routes only integer-valued NumberValues here.
        Assertions.check(value.isIntegerValue());
        // Local lookup only: when only the parent has the entry, a local override is created and
        // the parent is left untouched.
        IntegerEntry entry = findIntegerEntry(property, false);
        if (entry == null)
        {
            putEntry(new IntegerEntry(property, value));
        }
        else
        {
            entry.setValue(value);
        }
    }

    /**
     * Primitive counterpart of setIntegerValue, used by readEntries and withIntValue.
     */
    void setIntValue(String property, int value)
    {
        IntegerEntry entry = findIntegerEntry(property, false);
        if (entry == null)
        {
            putEntry(new IntegerEntry(property, value));
        }
        else
        {
            entry.setIntValue(value);
        }
    }

    public double getDoubleValue(String property)
    {
        NumberFormula entry = findDoubleEntry(property, true);
        if (entry == null)
        {
            return 0;
        }
        return entry.getDouble();
    }

    void setNumberValue(String property, NumberValue value)
    {
        // As with the integer setters, an entry is created locally when none exists in this map.
        NumberFormula entry = findDoubleEntry(property, false);
        if (entry == null)
        {
            entry = new NumberFormula(property, value);
            putEntry(entry);
        }
        else
        {
            entry.setValue(value);
        }
    }

    void setDoubleValue(String property, double value)
    {
        NumberFormula entry = findDoubleEntry(property, false);
        if (entry == null)
        {
            putEntry(new NumberFormula(property, value));
        }
        else
        {
            entry.setDouble(value);
        }
    }

    public boolean getBooleanValue(String property)
    {
        BooleanFormulaValue entry = findBooleanEntry(property, true);
        if (entry == null)
        {
            return false;
        }
        return entry.getBooleanValue();
    }

    void setBooleanValue(String property, BooleanValue value)
    {
        BooleanFormulaValue entry = findBooleanEntry(property, false);
        if (entry == null)
        {
            putEntry(new BooleanFormulaValue(property, value));
        }
        else
        {
            entry.setValue(value);
        }
    }

    void setBoolean(String property, boolean value)
    {
        BooleanFormulaValue entry = findBooleanEntry(property, false);
        if (entry == null)
        {
            putEntry(new BooleanFormulaValue(property, value));
        }
        else
        {
            entry.setBooleanValue(value);
        }
    }

    public String getStringValue(String property)
    {
        StringFormula2 entry = findStringEntry(property, true);
        if (entry == null)
        {
            return "";
        }
        return entry.getStringValue();
    }

    void setStringValueObject(String property, StringValue value)
    {
        StringFormula2 entry = findStringEntry(property, false);
        if (entry == null)
        {
            entry = createStringEntryFromValue(property, value);
            putEntry(entry);
        }
        else
        {
            entry.setValue(value);
        }
    }

    void setStringValue(String property, String value)
    {
        StringFormula2 entry = findStringEntry(property, false);
        // Strings are interned before they are stored, so equal values share one instance; null
        // passes through unchanged.
        if (value != null)
        {
            value = value.intern();
        }
        if (entry == null)
        {
            entry = createStringEntry(property, value);
            putEntry(entry);
        }
        else
        {
            entry.setString(value);
        }
    }

    /**
     * Factory hooks through which a subclass can supply its own StringFormula2; they are used only
     * when no local entry exists.
     */
    protected StringFormula2 createStringEntry(String property, String value)
    {
        return new StringFormula2(property, value);
    }

    protected StringFormula2 createStringEntryFromValue(String property, StringValue value)
    {
        return new StringFormula2(property, value);
    }

    public Color getColor(String property)
    {
        ColourFormulaField entry = findColorEntry(property, true);
        if (entry == null)
        {
            // Black is the fallback colour, so for an unset property withColor sees black and
            // treats setting black as no change.
            return Color.black;
        }
        return entry.getColor();
    }

    void setColourValue(String property, ColourValue value)
    {
        ColourFormulaField entry = findColorEntry(property, false);
        if (entry == null)
        {
            putEntry(new ColourFormulaField(property, value));
        }
        else
        {
            entry.setValue(value);
        }
    }

    void setColor(String property, Color value)
    {
        ColourFormulaField entry = findColorEntry(property, false);
        if (entry == null)
        {
            putEntry(new ColourFormulaField(property, value));
        }
        else
        {
            entry.setColor(value);
        }
    }

    public Formula2 getFormula(String property)
    {
        FormatProperty entry = findEntry(property, true);
        if (entry == null)
        {
            return null;
        }
        return entry.getFormula();
    }

    void putFormula(String property, Formula2 formula)
    {
        // On a read-only set only clearing is allowed, and even that stores nothing; a non-null
        // formula trips the check.
        if (isReadOnly())
        {
            Assertions.check(formula == null);
            return;
        }

        FormatProperty entry = findEntry(property, false);
        if (entry == null)
        {
            // An entry is created here even for a null formula, so clearing leaves a local entry
            // behind.
            entry = FormatProperty.create(getPropertyType(property), property);
            properties.put(property, entry);
        }
        entry.setFirstFormula(formula);
        // The cached change list is dropped so the next hasChangedEntries call rebuilds it.
        changedProperties = null;
    }

    public Formula2 getDefaultFormula(String property)
    {
        FormatProperty entry = findEntry(property, true);
        if (entry == null)
        {
            return null;
        }
        return entry.getDefaultFormula();
    }

    void setDefaultFormula(String property, Formula2 formula)
    {
        if (isReadOnly())
        {
            Assertions.check(formula == null);
            return;
        }
        // Unlike putFormula, this never creates an entry: without a local entry for the property,
        // nothing is stored.
        FormatProperty entry = findEntry(property, false);
        Assertions.check(entry != null);
        if (entry != null)
        {
            entry.setSecondFormula(formula);
            changedProperties = null;
        }
    }

    /**
     * Base sets are writable. A subclass that returns true turns putFormula and setDefaultFormula
     * into checked no-ops, and makes the withXXX methods go through cloneForWrite.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /*
     * Bind all formulas to the same source of fields.
     */
    void bindFormulas(DataField2 sourceReportObj)
    {
        // Only local entries are bound, not inherited ones; null formulas are passed to bindFields
        // as they are.
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
        {
            FormatProperty entry = (FormatProperty)iter.next();
            if (isReadOnly())
            {
                Assertions.check(entry.getFormula() == null && entry.getDefaultFormula() == null);
            }
            Formula2 f = entry.getFormula();
            Formula2.bindFields(f, sourceReportObj);
            Formula2 df = entry.getDefaultFormula();
            Formula2.bindFields(df, sourceReportObj);
        }
    }

    /*
     * Bind all formulas to the same source of line/ReportObject redirection context.
     */
    void bindFormulaContext(ReportObject sourceReportObject)
    {
        // Like bindFormulas, this visits local entries only, handing each entry's formula and
        // default formula to bindContext.
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
        {
            FormatProperty entry = (FormatProperty)iter.next();
            if (isReadOnly())
            {
                Assertions.check(entry.getFormula() == null && entry.getDefaultFormula() == null);
            }
            Formula2.bindContext(entry.getFormula(), sourceReportObject);
            Formula2.bindContext(entry.getDefaultFormula(), sourceReportObject);
        }
    }

    public int getDefaultsVector()
    {
        return defaultsVector;
    }

    void setDefaultsVector(int defaultsVector)
    {
        this.defaultsVector = defaultsVector;
    }

    void putEntry(FormatProperty entry)
    {
        properties.put(entry.getName(), entry);
    }

    void removeEntry(String property)
    {
        properties.remove(property);
    }

    public void applyTo(Set propertyNames, SectionFlags sectionFlags)
    {
        // Each local entry applies its own flags; entries inherited through the parent are not
        // visited.
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
        {
            FormatProperty entry = (FormatProperty)iter.next();
            entry.applyFlags(propertyNames, sectionFlags);
        }
    }

    /**
     * hasModifiedEntries.
     * @return whether any of the explicitly set properties is modified.
     **/
    public boolean hasModifiedEntries()
    {
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
        {
            FormatProperty entry = (FormatProperty)iter.next();
            // True as soon as one local entry reports isComputed; the parent chain is not
            // consulted.
            if (entry.isComputed())
            {
                return true ;
            }
        }
        return false;
    }

    /**
     * hasChangedEntries.
     * @return whether there are properties which should be formula-evaluated.
     **/
    public boolean hasChangedEntries()
    {
        // Rebuilt on the first call after a reset. The list holds the entry objects themselves in
        // the map's iteration order, and substitute walks it in that order.
        if (changedProperties == null)
        {
            changedProperties = new ArrayList(0);
            for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
            {
                FormatProperty entry = (FormatProperty)iter.next();
                if (entry.isNonEmpty())
                {
                    changedProperties.add(entry);
                }
            }
            if (isReadOnly())
            {
                Assertions.check(changedProperties.size() == 0);
            }
        }
        return changedProperties.size() > 0;
    }

    /**
     * hasChangedProperty
     *
     * Return true if the property has an entry that changed.
     **/
    public boolean hasChangedProperty(String property)
    {
        FormatProperty entry = findEntry(property, true);
        return entry != null && entry.isNonEmpty();
    }

    /**
     * substitute: get evaluated format.
     **/
    public FormatProperties substitute(FieldValueAccessor accessor) throws ReportDefinitionException
    {
        // With nothing to evaluate, this same object is returned.
        if (!hasChangedEntries())
        {
            return this;
        }
        FormatProperties result = null;
        // Only entries whose resolve returns a different object go into the result; the rest stay
        // visible through the parent link. For example, with three changed entries of which one
        // resolves to a new object, the result holds that one entry and reads the other two from
        // this set.
        for (int i = 0, size = changedProperties.size(); i < size; i++)
        {
            FormatProperty entry = (FormatProperty)changedProperties.get(i);
            FormatProperty substitutedEntry = entry.resolve(accessor);
            if (substitutedEntry != entry)
            {
                if (result == null)
                {
                    // The result is created lazily, so when every entry resolves to itself nothing
                    // is allocated and this set is returned.
                    result = createInstance(false);
                    result.setParent(this);
                }
                result.putEntry(substitutedEntry);
            }
        }
        if (result == null)
        {
            return this;
        }
        // Subclass state is copied only after the resolved entries are in place.
        result.copyStateFrom(this);
        return result;
    }

    final FormatProperties copy()
    {
        // The new instance has its entries replaced by copyFrom, so it holds copied entries while
        // sharing this set's parent.
        FormatProperties result = createInstance(true);
        result.copyFrom(this);
        result.copyStateFrom(this);
        return result;
    }

    /**
     * Duplicate object.
     **/
    abstract FormatProperties createInstance(boolean populate);

    abstract void copyStateFrom(FormatProperties other);

    abstract void writeTo(ArchiveWriter s) throws SaveLoadException, ArchiveException;

    abstract void readFrom(final ArchiveReader s, final ReportObjectFactory factory) throws SaveLoadException,
        ArchiveException;

    /**
     * Writes the named properties in the given order: each value as its kind stores it (boolean,
     * int, double, colour or string), then its formula. readEntries reads them back in the same
     * order.
     */
    void writeEntries(ArchiveWriter writer, String[] names) throws SaveLoadException, ArchiveException
    {
        // Each name costs one value write and one formula write; a KIND_FIVE name matches no
        // branch and writes only its formula. Values come from the typed getters, so an unset
        // property is written as its default and an inherited one as if it were local.
        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];
            ReportObjectKind kind = getPropertyType(name);
            if (kind == ReportObjectKind.KIND_NONE)
            {
                writer.writeBoolean(getBooleanValue(name));
            }
            else if (kind == ReportObjectKind.KIND_ONE)
            {
                writer.writeInt(getIntValue(name));
            }
            else if (kind == ReportObjectKind.KIND_TWO)
            {
                writer.writeDouble(getDoubleValue(name));
            }
            else if (kind == ReportObjectKind.KIND_THREE)
            {
                writer.writeColor(getColor(name));
            }
            else if (kind == ReportObjectKind.KIND_FOUR)
            {
                writer.writeString(getStringValue(name));
            }
            // The formula may also come from the parent chain and may be null.
            DataField.writeFormula(writer, getFormula(name));
        }
    }

    void readEntries(ArchiveReader reader, ReportObjectFactory factory, String[] names) throws SaveLoadException,
        ArchiveException
    {
        // The names array must match the one given to writeEntries in content and order, since the
        // archive stores no names; any difference reads values into the wrong properties or at the
        // wrong types.
        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];
            ReportObjectKind kind = getPropertyType(name);
            if (kind == ReportObjectKind.KIND_NONE)
            {
                // Values go through the local setters, so every listed name gets a local entry
                // after reading, even one that held only a default when it was written.
                setBoolean(name, reader.readBoolean());
            }
            else if (kind == ReportObjectKind.KIND_ONE)
            {
                setIntValue(name, reader.readInt());
            }
            else if (kind == ReportObjectKind.KIND_TWO)
            {
                setDoubleValue(name, reader.readDouble());
            }
            else if (kind == ReportObjectKind.KIND_THREE)
            {
                setColor(name, reader.readColor());
            }
            else if (kind == ReportObjectKind.KIND_FOUR)
            {
                setStringValue(name, reader.readString());
            }
            // putFormula runs even for a null formula, which creates a local entry if none exists.
            putFormula(name, (Formula2)DataField.readFormula(reader, factory, null));
        }
    }

    public String toString()
    {
        return "FormatProperties [properties=" + properties + ", " + "defaultsVector=" + defaultsVector + "]";
    }

    /**
     * Builds readable text for a highlighting condition from the formula name, an operator chosen
     * by comparison code, and the endpoint values. For example, name Amount, code 4 and left
     * endpoint 10 give "Amount > 10"; code 7 with endpoints 1 and 5 gives "not(Amount in 1 to 5)".
     */
    String describeCondition(HighlightingItem format)
    {
        String name = format.getFormulaName();
        String desc = name ;
        ComparisonType comparison = format.getComparisonType();

        switch (comparison.getCode())
        {
        case 0:
            desc += " = " + format.getLeftEndpoint().getValue() ;
            break;
        case 1:
            desc += " <> " + format.getLeftEndpoint().getValue();
            break;
        case 2:
            desc += " < " + format.getLeftEndpoint().getValue();
            break;
        case 3:
            desc += " <= " + format.getLeftEndpoint().getValue();
            break;
        case 4:
            desc += " > " + format.getLeftEndpoint().getValue();
            break;
        case 5:
            desc += " >= " + format.getLeftEndpoint().getValue();
            break;
        case 6:
            desc +=
                " in " + format.getLeftEndpoint().getValue() + " to " + format.getRightEndpoint().getValue();
            break;
        case 7:
            desc =
                "not(" + desc + " in " + format.getLeftEndpoint().getValue() + " to " + format.getRightEndpoint().
                        getValue() + ")";
            break;
        // An unknown code is reported and leaves the text as the bare name.
        default: Assertions.check(false, "Unexpected HighlightingRangeCondition");
        }
        return desc;
    }

    /**
     * makeWritable
     *
     * Used by all withXXX methods.
     **/
    private FormatProperties makeWritable()
    {
        // A writable set is modified in place; a read-only one is cloned first, so callers must
        // use the returned object.
        FormatProperties result = this;
        if (isReadOnly())
        {
            result = cloneForWrite(this);
        }
        return result;
    }

    /**
     * cloneForWrite
     *
     * Used by makeWritable method.
     **/
    FormatProperties cloneForWrite(FormatProperties sourceProperties)
    {
        // A subclass whose isReadOnly can return true needs to override this; otherwise
        // makeWritable hands back the read-only set itself.
        Assertions.check(false);
        return sourceProperties;
    }

    FormatProperties withBooleanValue(String property, boolean value)
    {
        FormatProperties result = this;
        // The comparison uses the effective value, including parent and default, so setting an
        // unset property to false returns this set and stores no entry.
        boolean originalValue = getBooleanValue(property);
        if (originalValue == value)
        {
            return result;
        }
        result = makeWritable();
        result.setBoolean(property, value);
        return result;
    }

    FormatProperties withDoubleValue(String property, double value)
    {
        FormatProperties result = this;
        // Doubles are compared exactly, so 0.1 + 0.2 against 0.3 counts as a change.
        double originalValue = getDoubleValue(property);
        if (originalValue == value)
        {
            return result;
        }
        result = makeWritable();
        result.setDoubleValue(property, value);
        return result;
    }

    FormatProperties withIntValue(String property, int value)
    {
        FormatProperties result = this;
        int originalValue = getIntValue(property);
        if (originalValue == value)
        {
            return result;
        }
        result = makeWritable();
        result.setIntValue(property, value);
        return result;
    }

    FormatProperties withStringValue(String property, String value)
    {
        FormatProperties result = this;
        String originalValue = getStringValue(property);
        // An unset property reads as "", so setting "" changes nothing, while a null value never
        // equals the original and is always stored.
        if (originalValue.equals(value))
        {
            return result;
        }
        result = makeWritable();
        result.setStringValue(property, value);
        return result;
    }

    FormatProperties withColor(String property, Color value)
    {
        FormatProperties result = this;
        Color originalValue = getColor(property);
        // The first test covers an entry whose colour is null; the second avoids calling equals on
        // null.
        if (originalValue == null && value == null)
        {
            return result;
        }
        if (originalValue != null && originalValue.equals(value))
        {
            return result;
        }
        result = makeWritable();
        result.setColor(property, value);
        return result;
    }

    FormatProperties withFormula(String property, Formula2 formula)
    {
        FormatProperties result = this;
        Formula2 originalValue = getFormula(property);
        // Formulas are compared by identity, so an equal but distinct formula object is still
        // stored.
        if (originalValue == formula)
        {
            return result;
        }
        result = makeWritable();
        result.putFormula(property, formula);
        return result;
    }

    FormatProperties withDefaultFormula(String property, Formula2 formula)
    {
        FormatProperties result = this;
        Formula2 originalValue = getDefaultFormula(property);
        if (originalValue == formula)
        {
            return result;
        }
        result = makeWritable();
        result.setDefaultFormula(property, formula);
        return result;
    }

    /**
     * Update a data-type format property in light of changes in the data-ending
     * of "If (...) then XXX else DefaultAttribute;".
     **/
    public void updateFormula(ReportObjectFactory factory, String expression, FieldObject2 data, String property)
    {
        // The expression must end with an else branch naming DefaultAttribute; the text before
        // that token is reused as the prologue below.
        Assertions.check(expression.endsWith("else\nDefaultAttribute;"));

        boolean isNoCode = false;
        String suffix = expression;

        String option = "";
        Formula2 formula = getFormula(property);
        if (formula != null && formula.getFormulaText() != "")
        {
            String code = formula.getFormulaText();
            try
            {
                // Formulas in basicSyntax are converted and their text read again, because the new
                // text is stored with crystalSyntax at the end.
                if (formula.getSyntax() == FormulaInfo.Syntax.basicSyntax)
                {
                    formula.getFormulaInfo().getFormulaService().convertFormula(formula, FormulaInfo.Syntax.crystalSyntax);
                    code = formula.getFormulaText();
                }
                // Compilation comes before the hasNoCode and parse calls below.
                if (!formula.isCompiled()) {
                    // Compile with the parse options of the current data source.
                    formula.compile(factory.createRecordSet().getFormulaOptions());
                }
                if (formula.getFormulaInfo().hasNoCode())
                {
                    isNoCode = true;
                }
                else if (code.toLowerCase().indexOf("option") != -1)
                {
                    ExpressionNode expr = formula.getFormulaInfo().getFormulaService().parse(formula);
                    if (expr.getNodeType() == ExpressionNodeType.Semicolon)
                    {
                        MultiOperatorNode iksn = (MultiOperatorNode)expr;
                        if (iksn.size() > 1 && iksn.getOperand(0).getNodeType() == ExpressionNodeType.OptionLoop)
                        {
                            ExpressionNode optionNode = iksn.getOperand(0);
                            ExpressionNode nextNode = iksn.getOperand(1);
                            int optionStartLocation = optionNode.getStartLocation();
                            // The option runs to the line break after its semicolon when that
                            // break comes before the next statement, and otherwise up to that
                            // statement's start. For example, with code "option x;\nfoo", the
                            // semicolon at 8, the newline at 9 and the next statement at 10, the
                            // option is "option x;\n" and the code becomes "foo".
                            int commentMarkLocation = code.indexOf(";", optionNode.getEndLocation());
                            int cr = code.indexOf("\n", commentMarkLocation);
                            if (cr == -1 || cr > iksn.getOperand(1).getStartLocation())
                            {
                                option = code.substring(optionStartLocation, nextNode.getStartLocation());
                            }
                            else
                            {
                                option = code.substring(optionStartLocation, cr + 1);
                            }
                            code =
                                code.substring(0, optionStartLocation)
                                    + code.substring(optionStartLocation + option.length());
                            // The option is made to end in a blank line: one newline is added if
                            // it has none, then another always.
                            if (option.indexOf('\n') == -1)
                            {
                                option += "\n";
                            }
                            option += "\n";
                        }
                    }
                }
            }
            catch (FormulaException e)
            {
                return;
            }
            // Trailing newlines are stripped, with whitespace trimmed on each pass, so the closing
            // ")" follows the last code line directly. If conversion, compilation or parsing
            // threw, the update is abandoned and no new text is stored.
            while (code.endsWith("\n"))
            {
                code = code.substring(0, code.length() - 1).trim();
            }

            if (!isNoCode)
            {
                // For example, expression "If (c) then X else\nDefaultAttribute;" with old code
                // "red" gives the option followed by "If (c) then X else\n(\nred\n)", so the old
                // formula becomes the else branch.
                String prologue = expression.substring(0, expression.lastIndexOf("DefaultAttribute;"));
                suffix = option + prologue + "(\n" + code + "\n)";
            }
            else
            {
                // When the old formula has no code, its text is appended on a new line after the
                // new expression.
                suffix = expression + "\n" + code;
            }
        }

        // With no existing formula, the expression is stored as it is, in a new link bound to the
        // field object's data field, so data must be non-null here.
        if (formula == null)
        {
            formula = factory.createLink("???", FormatProperty2.fromName(property), data.getDataField(), data);
        }
        // The text is always stored with crystalSyntax, matching the conversion above, and then
        // attached to a local entry.
        formula.setFormulaText(suffix, FormulaInfo.Syntax.crystalSyntax);
        putFormula(property, formula);
    }

    boolean hasFormulas()
    {
        if (properties == null)
        {
            return false;
        }
        // Only local entries are checked; formulas inherited through the parent are not counted.
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); )
        {
            FormatProperty entry = (FormatProperty)iter.next();
            if (entry.getFormula() != null)
            {
                return true;
            }
        }
        return false;
    }
}
