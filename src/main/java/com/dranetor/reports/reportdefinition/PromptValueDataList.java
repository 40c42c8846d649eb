/*
 * Keeps a list of prompt values, each a value with display text, all of one value type. Both add
 * methods reject a value of another type, append it and then re-sort by the current sort options,
 * so the list stays ordered after every add. setSortSpec checks that the options fit the value
 * type and re-sorts only when they differ from the previous ones. The inner comparator chooses the
 * direction from the sort method and compares either the texts or the values.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.PromptValueData;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PromptValueDataList
{
    private final ValueType valueType;
    private final ArrayList values;
    /**
     * Starts as no sorting, which keeps values in the order they were added.
     */
    private ParameterValueSortOptions sortSpec;
    
    public PromptValueDataList(final ValueType valueType2) {
        this.values = new ArrayList();
        this.sortSpec = ParameterValueSortOptions.create(SortMethod.noSort, false);
        this.valueType = valueType2;
    }
    
    public boolean add(final Value value, final String text) throws InvalidArgumentException {
        if (value.getValueType() != this.valueType) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidValueType");
        }
        final PromptValueData data = PromptValueData.create(value, text);
        // ArrayList.add always returns true, so the result is true whenever no exception was
        // thrown.
        final boolean add = this.values.add(data);
        this.sortValues();
        return add;
    }
    
    /**
     * Accepts only PromptValueData and checks the type of its value the same way as the other add.
     */
    public boolean add(final Object o) throws InvalidArgumentException {
        if (!(o instanceof PromptValueData)) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "ObjectMustBeOfTypePromptValueData");
        }
        final PromptValueData data = (PromptValueData)o;
        if (data.getValue().getValueType() != this.valueType) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidValueType");
        }
        final boolean add = this.values.add(data);
        this.sortValues();
        return add;
    }
    
    public PromptValueDataList copy() {
        final PromptValueDataList list = new PromptValueDataList(this.valueType);
        for (int size = this.values.size(), i = 0; i < size; ++i) {
            // The same PromptValueData objects are added to the new list rather than copies, and
            // the sort options object is shared too. The order is kept, so no sort is needed.
            list.values.add(this.values.get(i));
        }
        list.sortSpec = this.sortSpec;
        return list;
    }
    
    public int size() {
        return this.values.size();
    }
    
    public ValueType getValueType2() {
        return this.valueType;
    }
    
    public PromptValueData getValueData(final int index) {
        // An index outside 0 to size minus 1 makes ArrayList throw IndexOutOfBoundsException.
        return (PromptValueData)this.values.get(index);
    }
    
    public Value getValue(final int index) {
        return this.getValueData(index).getValue();
    }
    
    public String getValueText(final int index) {
        return this.getValueData(index).getText();
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer("PromptValueDataList:");
        sb.append("<valueType=");
        sb.append(this.valueType);
        sb.append(">");
        sb.append("<valueDataList=");
        sb.append(CommandLog.collectionToString(this.values));
        sb.append(">");
        return sb.toString();
    }
    
    ParameterValueSortOptions getSortSpec() {
        return this.sortSpec;
    }
    
    void setSortSpec(final ParameterValueSortOptions sortSpec) throws InvalidArgumentException {
        // Options that do not fit the value type are rejected before anything changes.
        if (!sortSpec.isApplicableTo(this.valueType)) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidSortMethod");
        }
        final ParameterValueSortOptions previousSortSpec = this.sortSpec;
        this.sortSpec = sortSpec;
        // Equal options are still stored but cause no re-sort.
        if (previousSortSpec.equals(this.sortSpec)) {
            return;
        }
        this.sortValues();
    }
    
    private void sortValues() {
        if (this.sortSpec.getSortMethod() == SortMethod.noSort) {
            return;
        }
        final PromptValueComparator comparator = new PromptValueComparator(this.sortSpec.getSortMethod(), this.sortSpec.isSortBasedOnDesc(), this.sortSpec.getComparator());
        // Collections.sort is stable, so values that compare equal keep their order.
        Collections.sort(this.values, comparator);
    }
    
    private final class PromptValueComparator implements Comparator
    {
        private final SortMethod sortKind;
        private final boolean sortAsString;
        private final Comparator collator;
        
        PromptValueComparator(final SortMethod sortKind, final boolean sortAsString, final Comparator collator) {
            this.sortKind = sortKind;
            this.sortAsString = sortAsString;
            this.collator = collator;
        }
        
        @Override
        public int compare(final Object o, final Object o2) {
            final PromptValueData first = (PromptValueData)o;
            final PromptValueData second = (PromptValueData)o2;
            boolean ascending = false;
            // Ascending methods compare the first item against the second; descending ones swap
            // the two.
            if (this.sortKind == SortMethod.alphanumericAscending || this.sortKind == SortMethod.numericAscending || this.sortKind == SortMethod.dateTimeAscending) {
                ascending = true;
            }
            else if (this.sortKind != SortMethod.alphanumericDescending && this.sortKind != SortMethod.numericDescending && this.sortKind != SortMethod.dateTimeDescending) {
                return 0;
            }
            if (this.sortAsString) {
                final String text = ascending ? first.getText() : second.getText();
                final String otherText = ascending ? second.getText() : first.getText();
                // A null text sorts before any text when ascending, so null, "b", "a" becomes
                // null, "a", "b"; when descending, the swap puts null last.
                return (text == null) ? ((otherText == null) ? 0 : -1) : ((otherText == null) ? 1 : text.compareTo(otherText));
            }
            final Value value = ascending ? first.getValue() : second.getValue();
            // Values are compared with the collator taken from the sort options.
            return value.compareTo(ascending ? second.getValue() : first.getValue(), this.collator);
        }
    }
}
