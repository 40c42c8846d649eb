/*
 * Gives indexed access to prompt values: how many there are, the data field at an index, and its
 * value.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.Value;

public interface PromptValueSource extends FieldValueAccessor
{
    int getValueCount();
    
    DataField2 getItem(final int index);
    
    Value getValue(final int index) throws ReportDefinitionException;
}
