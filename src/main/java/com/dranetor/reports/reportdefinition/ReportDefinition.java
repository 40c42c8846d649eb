/*
 * Declares, without implementing, what a report definition offers the rest of the package: access
 * to areas, sections, groups, fields, formulas, parameters, subreports and alerts by index, name
 * or code, plus state queries and whole-report operations. Five members declare checked
 * exceptions: evaluateFormulas and createFormula throw FormulaException; validate, validateAll and
 * getFormula throw ReportDefinitionException. No other member declares one, so their failures can
 * surface only as unchecked exceptions.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ObjectCollection;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.PrintState;
import com.dranetor.reports.formattedcontentmodel.IFCMPrinterInfo;
import com.dranetor.reports.common.StringComparisonMethod;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.common.enums.ReportKind;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface ReportDefinition
{
    public abstract ReportObjectFactory getObjectFactory();

    public abstract void refreshAll();

    public abstract boolean isDirty();

    public abstract int getAreaCount();

    /**
     * Group areas are reached by int index here and in getGroupAreaAt, by kind plus index in
     * findGroupArea, and mapped back to an index by indexOfGroupArea.
     */
    public abstract GroupArea getGroupArea(int index);

    public abstract int getGroupTotal();

    /**
     * Group descriptors are nested GroupArea.Group objects, also returned by getGroupDescriptorAt
     * and by getGroupFor with a field and index.
     */
    public abstract GroupArea.Group getGroupDescriptor(int index);

    public abstract GroupArea findGroupArea(AreaKind kind, int index);

    public abstract GroupArea getGroupAreaAt(int index);

    public abstract int indexOfGroupArea(GroupArea groupArea);

    public abstract PrintFormat getPrintFormat();

    public abstract int getSummaryCount();

    public abstract GroupArea.Group getGroupDescriptorAt(int index);

    /**
     * Each of the three variant getters returns a different nested type of GroupArea.
     */
    public abstract GroupArea.PrimaryVariant getGroupVariantA();

    public abstract GroupArea.SecondaryVariant getGroupVariantB();

    public abstract GroupArea.TertiaryVariant getGroupVariantC();

    public abstract ReportArea findArea(String name);

    public abstract int countAreas();

    /**
     * Sections are reached by index, by name or by SectionCode, and mapped back to an index by
     * indexOfSection.
     */
    public abstract ReportSection getSectionAt(int index);

    public abstract ReportSection findSection(String name);

    public abstract ReportSection getSection(SectionCode code);

    public abstract DataField getPrimaryField();

    public abstract DataField getSecondaryField();

    public abstract DataField getLinkField();

    public abstract DataField getSortField();

    public abstract DataField getDataField();

    public abstract int getDataFieldCount();

    /**
     * Fields, formulas and parameters here are returned as DataField2, while the getters above
     * return DataField.
     */
    public abstract DataField2 getFieldAt(int index);

    public abstract int getFieldTotal();

    public abstract DataField2 getFormulaAt(int index);

    public abstract DataField2 getParameterAt(int index);

    public abstract int getParameterCount();

    public abstract ChartDataSource getChartDataSource(int index);

    /**
     * Returns a short, the same index type that getFieldObject and getChartSource take.
     */
    public abstract short getObjectIndex(ReportObject reportObject);

    public abstract int getLinkCount();

    /**
     * Overloaded by int index and by name; the no-argument form below is a separate lookup.
     */
    public abstract SubreportObject getSubreportAt(int index);

    public abstract SubreportObject getSubreport(String name);

    /**
     * The subreport object of the main report that shows this report; null for a main report.
     */
    public abstract SubreportObject getSubreport();

    public abstract SubreportObject findSubreport(ReportDocument document);

    public abstract LoadedDocument loadDocument(ReportDocument document);

    public abstract int indexOfSection(ReportSection section);

    /**
     * Two ways to create a section: from an area kind, two indexes and a flag, or from a
     * SectionCode in createSectionFor.
     */
    public abstract ReportSection createSection(AreaKind kind, int areaIndex, int sectionIndex, boolean flag);

    public abstract ReportSection createSectionFor(SectionCode code);

    public abstract ReportArea getAreaByCode(AreaCode code);

    /**
     * These getters return raw List, so elements come back as Object and callers must cast; the
     * compiler checks no element type.
     */
    public abstract List getSectionList();

    public abstract List getAreaList();

    public abstract List getFormulaList();

    public abstract List getParameterList();

    public abstract List getSummaryList();

    public abstract List getSortedList(boolean flag);

    public abstract void reset();

    public abstract void clearSections();

    public abstract boolean contains(DataField2 field);

    public abstract boolean isLoaded();

    public abstract ReportDocument getReportDocument();

    public abstract DataInterface getDataInterface();

    public abstract IFCMPrinterInfo getPrinterSettings();

    public abstract TwipSize getPageSize();

    public abstract TwipSize getDefaultSize();

    public abstract Locale getLocale();

    public abstract StringComparisonMethod getComparisonMethod();

    /**
     * Raw Comparator, so compare takes plain Object arguments.
     */
    public abstract Comparator getComparator();

    public abstract FormatOptions getFormatOptions();

    public abstract boolean isReadOnly();

    public abstract boolean isFrozen();

    public abstract FieldUnit getUnit();

    public abstract boolean isTemplate();

    public abstract boolean isDirtyFlag();

    public abstract PageMargins getMargins();

    public abstract ReportKind getReportKind();

    public abstract MultiColumnInfo getMultiColumnInfo();

    public abstract boolean hasSubreports();

    public abstract PrintState getPrintState();

    public abstract ObjectCollection getCollection(int index);

    public abstract ReportAlert findAlert(String name);

    public abstract int countAlerts(boolean flag);

    public abstract ReportAlert getAlert(int index, boolean flag);

    public abstract void sortAll();

    public abstract boolean isEmptyReport();

    /**
     * Takes and returns raw collection types throughout, as do filterObjects and filterSet below.
     */
    public abstract boolean isSupportedIn(Set set);

    public abstract boolean isVisibleIn(ReportArea area, Set set);

    public abstract List getAreaOrder();

    public abstract int countFormulas();

    /**
     * Paired with referenceOf: one maps a ReportObjectReference to a ReportObject, the other maps
     * the object back to a reference.
     */
    public abstract ReportObject resolveReference(ReportObjectReference reference);

    public abstract ReportObjectReference referenceOf(ReportObject reportObject);

    public abstract int getObjectCount();

    /**
     * Indexed by short, while getChartDataSource above takes an int.
     */
    public abstract FieldObject getFieldObject(short index);

    public abstract ChartDataSource getChartSource(short index);

    public abstract FieldHeading getHeading(String name);

    /**
     * The second overload adds a RecordFilter argument; both return a raw Collection.
     */
    public abstract Collection filterObjects(Collection objects);

    public abstract Collection filterObjects(Collection objects, RecordFilter filter);

    public abstract boolean hasUnsavedChanges();

    /**
     * The raw Iterator gives no element type, so implementations cast what it yields; a failing
     * formula is reported through the declared FormulaException.
     */
    public abstract void evaluateFormulas(FormulaContext context, Iterator iterator) throws FormulaException;

    public abstract void clearCache();

    /**
     * Signals failure with ReportDefinitionException, as validateAll does.
     */
    public abstract void validate() throws ReportDefinitionException;

    public abstract DefaultObjectProperties getDefaultProperties();

    public abstract boolean isOpen();

    public abstract boolean isLoading();

    public abstract boolean isSaved();

    public abstract ItemListReader getItemListReader();

    public abstract boolean isModified();

    public abstract PageMargins getDefaultMargins();

    /**
     * Takes eight arguments, including nested types of FormulaField and FormulaInfo; creation
     * failures arrive as FormulaException.
     */
    public abstract FormulaField createFormula(String name, FormulaField.Kind kind, FormatProperty2 property, String text, FormulaInfo.Syntax syntax, FormulaInfo.Category category, ReportObject reportObject, String extra) throws FormulaException;

    /**
     * Looks a formula up by name. A failure surfaces as ReportDefinitionException.
     */
    public abstract DataField getFormula(String name) throws ReportDefinitionException;

    /**
     * Takes a DataField2 plus an int index and returns a nested GroupArea.Group, like the
     * descriptor getters above.
     */
    public abstract GroupArea.Group getGroupFor(DataField2 field, int index);

    public abstract Set filterSet(Set set);

    public abstract FormulaInfo.NullTreatment getFormulaOptions();

    public abstract void validateAll() throws ReportDefinitionException;

    /**
     * The manager of the report's fields.
     */
    public abstract FieldItem getFieldManager();

    /**
     * Lets the fields compute their values again, from the database fields they read now.
     */
    public abstract void updateFieldReferences();
}
