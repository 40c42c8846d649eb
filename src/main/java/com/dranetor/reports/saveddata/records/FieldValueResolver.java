/*
 * Resolves a report field's value for the current record from saved data, using three records it
 * loads only when first needed. Ordinary database and formula fields use a primary record at the
 * current index, and other data fields use a secondary record. Print-time or page-level fields use
 * an alternate record fetched at the index equal to the primary record's length. Each resolved
 * value is cached by field identity until resetForRecord moves to another record; that call clears
 * the cache and load flags but keeps the record objects, which go back to the factories on the
 * next load.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.FieldValueProvider;
import com.dranetor.reports.reportdefinition.DatabaseFieldDefinition;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.FormulaFieldDefinition;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.SavedDataException;

import java.util.IdentityHashMap;
import java.util.Map;

class FieldValueResolver extends FieldValueProvider {
    private final com.dranetor.reports.saveddata.fielddata.FieldDataTable dataStore;
    private BatchRecord primaryIndex;
    private BatchRecord secondaryIndex;
    private BatchRecord alternateIndex;
    /**
     * Keyed by object identity, so two equal but distinct field objects are resolved separately.
     */
    private final Map resolvedValues = new IdentityHashMap();
    /**
     * nullToDefault covers database and formula fields; nullToDefaultOther covers the remaining
     * data fields.
     */
    private final boolean nullToDefault;
    private final boolean nullToDefaultOther;
    /**
     * -1 before any record is set; the constructor replaces it with start.
     */
    private int recordIndex = -1;
    /**
     * Each load flag tells whether the matching record already holds the current record's data;
     * resetForRecord clears all three.
     */
    private boolean primaryLoaded = false;
    private boolean secondaryLoaded = false;
    private boolean alternateLoaded = false;
    private final RecordFactory primaryFactory;
    private final RecordFactory secondaryFactory;
    private final AlternateRecordFactory alternateFactory;

    FieldValueResolver(int start, com.dranetor.reports.saveddata.fielddata.FieldDataTable dataStore, boolean nullToDefault, boolean nullToDefaultOther, RecordFactory primaryFactory, RecordFactory secondaryFactory, AlternateRecordFactory alternateFactory) {
        this.recordIndex = start;
        this.dataStore = dataStore;
        this.nullToDefault = nullToDefault;
        this.nullToDefaultOther = nullToDefaultOther;
        this.primaryFactory = primaryFactory;
        this.secondaryFactory = secondaryFactory;
        this.alternateFactory = alternateFactory;
    }

    public com.dranetor.reports.common.value.Value getFieldValue(DataField2 field) throws ReportDefinitionException {
        com.dranetor.reports.common.value.Value ret = (com.dranetor.reports.common.value.Value) this.resolvedValues.get(field);
        // A null result is stored too, but get cannot tell it from a miss, so null values are
        // looked up again on each call.
        if (ret != null) {
            return ret;
        }
        try {
            // The type checks run in this order, so a field object matching more than one type
            // takes the first branch.
            if (field instanceof DatabaseFieldDefinition) {
                com.dranetor.reports.saveddata.fielddata.FieldValueData fieldData = this.dataStore.getDatabaseFieldData(field);
                if (field.isPrintTimeField() || field.isPageLevelField()) {
                    if (!this.alternateLoaded) {
                        // The alternate record is fetched at the index equal to the record count,
                        // and that count loads the primary record first if it is not yet loaded.
                        this.alternateIndex = this.alternateFactory.getRecord(getRecordCount(), this.alternateIndex);
                        this.alternateLoaded = true;
                    }
                    ret = this.alternateIndex.getValue(fieldData);
                } else {
                    if (!this.primaryLoaded) {
                        this.primaryIndex = this.primaryFactory.getRecord(this.recordIndex, this.primaryIndex);
                        this.primaryLoaded = true;
                    }
                    ret = this.primaryIndex.getValue(fieldData);
                }
                if (this.nullToDefault && ret == null) {
                    ret = com.dranetor.reports.common.value.Value.defaultFor(field.getValueType());
                }
            } else if (field instanceof DataField) {
                if (!this.secondaryLoaded) {
                    this.secondaryIndex = this.secondaryFactory.getRecord(this.recordIndex, this.secondaryIndex);
                    this.secondaryLoaded = true;
                }
                com.dranetor.reports.saveddata.fielddata.FieldValueData fieldData2 = this.dataStore.getDataFieldData(field);
                ret = this.secondaryIndex.getValue(fieldData2);
                if (this.nullToDefaultOther && ret == null) {
                    ret = com.dranetor.reports.common.value.Value.defaultFor(field.getValueType());
                }
            } else if (field instanceof FormulaFieldDefinition) {
                com.dranetor.reports.saveddata.fielddata.FieldValueData fieldData3 = this.dataStore.getFormulaFieldData(field);
                if (field.isPrintTimeField() || field.isPageLevelField()) {
                    if (!this.alternateLoaded) {
                        this.alternateIndex = this.alternateFactory.getRecord(getRecordCount(), this.alternateIndex);
                        this.alternateLoaded = true;
                    }
                    ret = this.alternateIndex.getValue(fieldData3);
                } else {
                    if (!this.primaryLoaded) {
                        this.primaryIndex = this.primaryFactory.getRecord(this.recordIndex, this.primaryIndex);
                        this.primaryLoaded = true;
                    }
                    ret = this.primaryIndex.getValue(fieldData3);
                }
                if (this.nullToDefault && ret == null) {
                    ret = com.dranetor.reports.common.value.Value.defaultFor(field.getValueType());
                }
            } else {
                // A field of any other type has no saved data to read and ends in an exception.
                throw new SavedDataException(SavedDataResources.getFactory(), "InvalidFieldDefinitionType");
            }
            this.resolvedValues.put(field, ret);
            return ret;
        } catch (SavedDataException e) {
            // Saved-data failures reach callers as ReportDefinitionException.
            throw new ReportDefinitionException(e);
        }
    }

    public com.dranetor.reports.common.value.Value evaluateFormula(FormulaDisplayable formula) {
        // Formula evaluation is not done here; the call trips the assertion and returns null.
        Assertions.check(false);
        return null;
    }

    public int getRecordCount() throws SavedDataException {
        if (!this.primaryLoaded) {
            this.primaryIndex = this.primaryFactory.getRecord(this.recordIndex, this.primaryIndex);
            this.primaryLoaded = true;
        }
        // The count is the length of the primary record at the current index, not a number kept
        // here.
        return this.primaryIndex.getLength();
    }

    void resetForRecord(int record) throws SavedDataException {
        // Clearing the cache first keeps values of the previous record from being returned for the
        // new one.
        this.resolvedValues.clear();
        this.primaryLoaded = false;
        this.secondaryLoaded = false;
        this.alternateLoaded = false;
        this.recordIndex = record;
    }
}
