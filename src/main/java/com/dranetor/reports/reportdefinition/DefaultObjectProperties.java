package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The DefaultObjectProperties class stores the reportURI, objectName and dataContext
 * property values of a ReportObject. A value may be a literal or formula text.
 */
public class DefaultObjectProperties extends FormatProperties implements com.dranetor.reports.common.FormatSettings {
    public static final String REPORT_URI_PROPERTY = "reportURI";
    public static final String OBJECT_NAME_PROPERTY = "objectName";
    public static final String DATA_CONTEXT_PROPERTY = "dataContext";

    /**
     * The ReportDefinition that defaults for this object will evaluate formulas in.
     * It may be null.
     */
    private final ReportDefinition formulaContext;

    /**
     * The object that this set of properties belongs to
     */
    private final ReportObject formulaOwner;

    /**
     * Holds exactly the three property names; getPropertyNames returns this shared set rather than
     * a copy.
     */
    public static final HashSet PROPERTY_NAMES;

    static {
        PROPERTY_NAMES = new HashSet();
        PROPERTY_NAMES.add(REPORT_URI_PROPERTY);
        PROPERTY_NAMES.add(OBJECT_NAME_PROPERTY);
        PROPERTY_NAMES.add(DATA_CONTEXT_PROPERTY);
    }

    /**
     * Default constructor. The owner and formula context may be null.
     * 
     * @param formulaContext The ReportDefinition that defaults for this object will evaluate formulas in
     * @param formulaOwner The object that this set of properties belongs to
     */
    public DefaultObjectProperties(ReportDefinition formulaContext, ReportObject formulaOwner) {
        super();
        this.formulaContext = formulaContext;
        this.formulaOwner = formulaOwner;
    }

    /**
     * Copy constructor. Formula owner and context, and property values are copied from the specified original object.
     * 
     * @param original The object to copy property values from
     */
    public DefaultObjectProperties(DefaultObjectProperties original) {
        // The values go through setPropertyValue, so formula text is compiled against the copied
        // owner and context instead of sharing the original's compiled formulas.
        this(original.formulaContext, original.formulaOwner);
        setPropertyValue(REPORT_URI_PROPERTY, original.getReportUri());
        setPropertyValue(OBJECT_NAME_PROPERTY, original.getObjectName());
        setPropertyValue(DATA_CONTEXT_PROPERTY, original.getDataContext());
    }

    /**
     * Overrides FormatProperties.copyStateFrom.
     * Empty: nothing is copied.
     */
    void copyStateFrom(FormatProperties original) {
    }

    /**
     * Overrides FormatProperties.createInstance
     */
    FormatProperties createInstance(boolean dummyFlag) {
        // With a null context and owner, compileFormula always returns null, so this instance
        // never holds compiled formulas.
        return new DefaultObjectProperties(null, null);
    }

    /**
     * Overrides FormatProperties.getPropertyNames
     */
    final Set getPropertyNames() {
        return PROPERTY_NAMES;
    }

    /**
     * Overrides FormatProperties.getPropertyRecord
     */
    public FormatPropertyRecord getPropertyRecord(String qualifiedName) {
        // Returns null both for names outside PROPERTY_NAMES and for properties with no string
        // value.
        if (qualifiedName != null && getPropertyNames().contains(qualifiedName)) {
            String currentValue = getStringValue(qualifiedName);
            if (currentValue == null) {
                return null;
            }
            return new FormatPropertyRecord(qualifiedName, StringValue.fromString(currentValue));
        }
        return null;
    }

    /**
     * Overrides FormatProperties.getPropertyType
     */
    public ReportObjectKind getPropertyType(String qualifiedName) {
        // Any name other than the three properties reports KIND_FIVE.
        return qualifiedName.equals(REPORT_URI_PROPERTY) || qualifiedName.equals(OBJECT_NAME_PROPERTY) || qualifiedName.equals(DATA_CONTEXT_PROPERTY) ? ReportObjectKind.KIND_FOUR : ReportObjectKind.KIND_FIVE;
    }

    /**
     * Overrides FormatProperties.setFormula
     */
    protected boolean setFormula(String qualifiedName, FormulaDescription description, ReportContext2 context, ReportObject dummyOwner) {
        Assertions.check(!isReadOnly(), "should not change default properties");

        if (!getPropertyNames().contains(qualifiedName)) {
            return false;
        }

        // The text is stored as a plain string value and not compiled here. A null text or an
        // unknown name leaves the property unchanged and returns false.
        String formulaText = description.formulaText;
        if (formulaText == null) {
            return false;
        }

        return setPropertyValue(qualifiedName, StringValue.fromString(formulaText));
    }

    /**
     * Overrides java.lang.Object.equals
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DefaultObjectProperties dop2 = (DefaultObjectProperties) obj;
        // Only the three string values are compared; owner, context and compiled formulas are
        // ignored, matching hashCode.
        return Objects.equals(dop2.getReportUri(), getReportUri()) && Objects.equals(dop2.getObjectName(), getObjectName()) && Objects.equals(dop2.getDataContext(), getDataContext());
    }

    /**
     * Overrides java.lang.Object.hashCode
     */
    public int hashCode() {
        // Each null value contributes 0. With all three null the result is 23*37*37*37 = 1164241.
        int result = 23;
        result = 37 * result + ((getReportUri() == null) ? 0 : getReportUri().hashCode());
        result = 37 * result + ((getObjectName() == null) ? 0 : getObjectName().hashCode());
        result = 37 * result + ((getDataContext() == null) ? 0 : getDataContext().hashCode());
        return result;
    }

    /**
     * Overrides FormatProperties.clear
     */
    void clear() {
        resetAll();
    }

    /**
     * Returns the reportURI value entered. The value may be the actual literal value of the property or the formula text.
     * 
     * @return The reportURI value entered
     */
    public String getReportUri() {
        return getStringValue(REPORT_URI_PROPERTY);
    }

    /**
     * Returns the objectName value entered. The value may be the actual literal value of the property or the formula text.
     * 
     * @return The objectName value entered
     */
    public String getObjectName() {
        return getStringValue(OBJECT_NAME_PROPERTY);
    }

    /**
     * Returns the dataContext value entered. The value may be the actual literal value of the property or the formula text.
     * 
     * @return The dataContext value entered
     */
    public String getDataContext() {
        return getStringValue(DATA_CONTEXT_PROPERTY);
    }

    /**
     * Returns the compiled formula associated with the reportURI value, if the property value is formula text.
     * 
     * @return The compiled formula if the property value is formula text that compiled; null otherwise
     */
    public Formula2 getReportUriFormula() {
        return getFormula(REPORT_URI_PROPERTY);
    }

    /**
     * Returns the compiled formula associated with the dataContext value, if the property value is formula text.
     * 
     * @return The compiled formula if the property value is formula text that compiled; null otherwise
     */
    public Formula2 getDataContextFormula() {
        return getFormula(DATA_CONTEXT_PROPERTY);
    }

    /**
     * Returns the compiled formula associated with the objectName value, if the property value is formula text.
     * 
     * @return The compiled formula if the property value is formula text that compiled; null otherwise
     */
    public Formula2 getObjectNameFormula() {
        return getFormula(OBJECT_NAME_PROPERTY);
    }

    /**
     * Sets the specified property to the specified value. If the value is formula text,
     * the formula is compiled and stored with it; otherwise the stored formula is cleared.
     * 
     * @param qualifiedName The qualified name of the property whose value is to be set
     * @param value The new value for the specified property
     */
    private void setPropertyValue(String qualifiedName, String value) {
        setStringValue(qualifiedName, value);
        // A null value is treated as a literal, since isFormulaText reads its length.
        if (value == null || !isFormulaText(value)) {
            putFormula(qualifiedName, null);
        } else {
            Formula2 formula = getFormula(qualifiedName);
            //
            // Keep an existing formula whose text already matches the value.
            //
            if (formula != null && value.equals(formula.getFormulaText())) {
                return;
            }

            // Stores null when the text compiles in neither syntax or when there is no context or
            // owner.
            putFormula(qualifiedName, compileFormula(qualifiedName, value));
        }
    }

    public static void writeDefaults(ArchiveWriter writer, DefaultObjectProperties defaults) throws SaveLoadException, ArchiveException {
        // Empty defaults produce a record with no payload; readDefaults treats a zero-size record
        // as "no defaults". The three strings must stay in the order readDefaults reads them.
        writer.startRecord(357, 0x700, 2);
        if (defaults != null && !defaults.isEmpty()) {
            writer.writeString(defaults.getReportUri());
            writer.writeString(defaults.getObjectName());
            writer.writeString(defaults.getDataContext());
        }
        writer.endRecord();
    }

    public static DefaultObjectProperties readDefaults(ArchiveReader reader, ReportContext2 formulaContext, ReportObject formulaOwner) throws SaveLoadException, ArchiveException {
        DefaultObjectProperties defaultsArg = null;
        reader.startRecord(357, 0x700, 101);
        // Only the strings are restored here; no formulas are compiled until refreshFormulas or
        // setPropertyValue runs.
        if (reader.bytesRemaining() > 0) {
            // A record with a payload needs a formula context; without one, reading fails.
            if (formulaContext == null) {
                throw new NullPointerException();
            }
            defaultsArg = new DefaultObjectProperties(formulaContext, formulaOwner);
            defaultsArg.setStringValue(REPORT_URI_PROPERTY, reader.readString());
            defaultsArg.setStringValue(OBJECT_NAME_PROPERTY, reader.readString());
            defaultsArg.setStringValue(DATA_CONTEXT_PROPERTY, reader.readString());
        }
        reader.endRecord();
        return defaultsArg;
    }

    void writeTo(ArchiveWriter fw) throws SaveLoadException, ArchiveException {
        // The flag is true when the defaults are empty. Emptiness depends only on objectName, so a
        // URI or data context without an object name is not written.
        boolean isNull = isEmpty();
        fw.writeBoolean(isNull);
        if (!isNull) {
            fw.writeString(getReportUri());
            fw.writeString(getObjectName());
            fw.writeString(getDataContext());
        }
    }

    static DefaultObjectProperties read(ArchiveReader fr, ReportObject owner) throws SaveLoadException, ArchiveException {
        // Returns null, after consuming the stored values from fr, when the owner has no report context.
        ReportContext2 formulaContext = owner.getContext();
        if (formulaContext == null) {
            new DefaultObjectProperties(null, owner).readFrom(fr, null);
            return null;
        }
        DefaultObjectProperties result = new DefaultObjectProperties(formulaContext, owner);
        // readFrom does not use the factory, so null is passed.
        result.readFrom(fr, null);
        return result;
    }

    void readFrom(ArchiveReader fr, ReportObjectFactory factory) throws SaveLoadException, ArchiveException {
        boolean nullObj = fr.readBoolean();
        if (!nullObj) {
            setStringValue(REPORT_URI_PROPERTY, fr.readString());
            setStringValue(OBJECT_NAME_PROPERTY, fr.readString());
            setStringValue(DATA_CONTEXT_PROPERTY, fr.readString());
        }
    }

    public boolean isEmpty() {
        String objectName = getObjectName();
        // Only objectName decides emptiness; e.g. objectName "" with reportURI "x" counts as
        // empty.
        return objectName == null || objectName.length() == 0;
    }

    public void resetAll() {
        // Values become "" rather than null, so the getters and isFormulaText work on them
        // afterwards.
        setStringValue(REPORT_URI_PROPERTY, "");
        setStringValue(OBJECT_NAME_PROPERTY, "");
        setStringValue(DATA_CONTEXT_PROPERTY, "");

        putFormula(REPORT_URI_PROPERTY, null);
        putFormula(OBJECT_NAME_PROPERTY, null);
        putFormula(DATA_CONTEXT_PROPERTY, null);
    }

    protected StringFormula2 createStringEntry(String qualifiedPropertyName, String propertyValue) {
        return new StringFormula(qualifiedPropertyName, propertyValue);
    }

    protected StringFormula2 createStringEntryFromValue(String qualifiedPropertyName, StringValue propertyValue) {
        return new StringFormula(qualifiedPropertyName, propertyValue);
    }

    public ReportDefinition getFormulaContext() {
        return formulaContext;
    }

    public ReportObject getFormulaOwner() {
        return formulaOwner;
    }

    void refreshFormulas() {
        // Recompiles all three values, e.g. after deserialisation has set only the strings.
        setPropertyValue(REPORT_URI_PROPERTY, getReportUri());
        setPropertyValue(OBJECT_NAME_PROPERTY, getObjectName());
        setPropertyValue(DATA_CONTEXT_PROPERTY, getDataContext());
    }

    public void applyTo(final Set formulaFields, final SectionFlags sectionFlags) {
        // Each formula may be null when its value is a literal or failed to compile.
        DataField2.applyFieldFlags(getReportUriFormula(), formulaFields, sectionFlags);
        DataField2.applyFieldFlags(getObjectNameFormula(), formulaFields, sectionFlags);
        DataField2.applyFieldFlags(getDataContextFormula(), formulaFields, sectionFlags);
    }

    private boolean isFormulaText(String text) {
        // A value counts as formula text when it starts with '{', a single quote or a double
        // quote. For example "{T.F}" is formula text, while "abc" and "" are literals.
        if (text.length() == 0) {
            return false;
        }

        final char firstCh = text.charAt(0);
        if (firstCh != '{' && firstCh != '\'' && firstCh != '\"') {
            return false;
        }

        return true;
    }

    private Formula2 compileFormula(String qualifiedName, String formulaText) {
        // Without both context and owner no formula is created, and the value stays uncompiled.
        if (formulaContext == null || formulaOwner == null) {
            return null;
        }
        DataField2 dataField = null;
        if (formulaOwner != null) {
            dataField = formulaOwner.getDataField();
        }
        final Formula2 f = formulaContext.getObjectFactory().createLink(qualifiedName, FormatProperty2.fromName(qualifiedName), dataField, formulaOwner);
        return compileWithSyntaxFallback(f, formulaText) ? f : null;
    }

    /**
     * <p>Compiles the given formula text with Crystal syntax, and with Basic
     * syntax if that fails.
     *
     * @param  f          the Formula2 to compile
     * @param  formulaText    the formula text to compile
     * @return  true if the formula compiled, false otherwise.
     */
    private boolean compileWithSyntaxFallback(final Formula2 f, String formulaText) {
        // The formula may not have an owner yet; attach this object's owner.
        if (f.getReportObject() == null && formulaOwner != null) {
            // The owner is attached before compiling.
            Formula2.bindContext(f, formulaOwner);
        }

        // Crystal syntax is tried first; on a FormulaException the same text is retried as Basic
        // syntax.
        f.setFormulaText(formulaText, FormulaInfo.Syntax.crystalSyntax);
        try {
            f.compile(formulaContext.getFormulaOptions());
        } catch (final FormulaException fe) {
            // try the other syntax
            f.setFormulaText(formulaText, FormulaInfo.Syntax.basicSyntax);
            try {
                f.compile(formulaContext.getFormulaOptions());
            } catch (final FormulaException fe2) {
                // When both syntaxes fail, f is left holding the text with Basic syntax, and the
                // caller discards it.
                return false;
            }
        }

        return true;
    }

}
