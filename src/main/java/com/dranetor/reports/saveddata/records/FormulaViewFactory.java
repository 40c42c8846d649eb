/*
 * Builds a table view over a field store, whose columns are the store's fields and whose rows are
 * its records, read in plain or ordered sequence. createView takes the field list from freshly
 * filled store options, can drop data fields, and wraps the list in an inner StoreView. On each
 * read, StoreView asks the enclosing factory's store for a record accessor. The view keeps the
 * last accessor and passes it back to the store on the next read, and its metadata works from the
 * same field list.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.ComputedField;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.SourceField;
import com.dranetor.reports.saveddata.FieldStore;

import java.util.List;

public class FormulaViewFactory {
    private FieldStore store;

    private FormulaViewFactory(FieldStore aStore) {
        this.store = aStore;
    }

    public static FormulaViewFactory of(FieldStore aStore) {
        return new FormulaViewFactory(aStore);
    }

    /**
     * Fills the caller's options object from the store; the factory keeps nothing from it.
     */
    public void load(FieldStore.StoreOptions options) {
        this.store.fillOptions(options);
    }

    public FormulaView createView(boolean hasDataFields, boolean fullyReviewed, boolean fullyGrouped) {
        FieldStore.StoreOptions options = new FieldStore.StoreOptions();
        this.store.fillOptions(options);
        // Reviewed plus grouped access is rejected when the store's order and group levels differ.
        if (fullyReviewed && options.orderLevel != options.groupLevel && fullyGrouped) {
            throw new IllegalArgumentException("Programming error, the combination is not supported!");
        }
        if (hasDataFields) {
            List fields = options.fields;
            int i = 0;
            // The index advances only when nothing was removed, so adjacent data fields are all
            // dropped; the list from the options is changed in place.
            while (i < fields.size()) {
                if (((DataField2) fields.get(i)) instanceof DataField) {
                    fields.remove(i);
                } else {
                    i++;
                }
            }
        }
        return new StoreView(options.fields, fullyReviewed, fullyGrouped);
    }

    class StoreView implements FormulaView {
        final boolean ordered;
        final boolean grouped;
        final List fields;
        final FormulaView.FormulaMetadata metadata;
        /**
         * Last accessor returned by the store; it is passed back on each read and replaced by the
         * result, and it is null before the first read.
         */
        FieldValueAccessor current = null;

        StoreView(List fields, boolean ordered, boolean grouped) {
            this.fields = fields;
            this.ordered = ordered;
            this.grouped = grouped;
            this.metadata = new ViewMetadata();
        }

        @Override
        public FormulaView.FormulaMetadata getMetadata() {
            return this.metadata;
        }

        @Override
        public int getCount() {
            // Ordered views count through getOrderedCount, all others through getCount.
            return this.ordered ? FormulaViewFactory.this.store.getOrderedCount() : FormulaViewFactory.this.store.getCount();
        }

        @Override
        public Value getValue(int row, int column) throws Exception {
            DataField2 field = (DataField2) this.fields.get(column);
            if (this.ordered) {
                this.current = FormulaViewFactory.this.store.getOrderedAccessor(this.current, row, this.grouped);
            } else {
                this.current = FormulaViewFactory.this.store.getAccessor(this.current, row);
            }
            return this.current.getFieldValue(field);
        }

        @Override
        public int getValueAt(int row) throws Exception {
            if (this.ordered) {
                this.current = FormulaViewFactory.this.store.getOrderedAccessor(this.current, row, this.grouped);
            } else {
                this.current = FormulaViewFactory.this.store.getAccessor(this.current, row);
            }
            // Expects the row's accessor to be a FieldValueResolver; otherwise the cast throws.
            return ((FieldValueResolver) this.current).getRecordCount();
        }

        @Override
        public boolean isAvailable() {
            // Unordered views are always available; ordered ones are available only when grouped.
            return this.ordered ? this.grouped : true;
        }

        class ViewMetadata implements FormulaView.FormulaMetadata {
            ViewMetadata() {
            }

            @Override
            public int getFieldCount() {
                return StoreView.this.fields.size();
            }

            @Override
            public String getFormulaText(int index) {
                return ((DataField2) StoreView.this.fields.get(index)).getFormulaForm();
            }

            @Override
            public ValueType getValueType(int index) {
                return ((DataField2) StoreView.this.fields.get(index)).getValueType();
            }

            @Override
            public int getFieldKind(int index) {
                // Kinds: 0 for a source field, 1 for a data field, 2 for a computed field; any
                // other field type is an error.
                DataField2 field = (DataField2) StoreView.this.fields.get(index);
                if (field instanceof SourceField) {
                    return 0;
                }
                if (field instanceof DataField) {
                    return 1;
                }
                if (field instanceof ComputedField) {
                    return 2;
                }
                throw new IllegalStateException("Programming error, unexpected field!");
            }
        }
    }
}
