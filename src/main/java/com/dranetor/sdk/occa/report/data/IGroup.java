/*
 * Exposes a group's condition field and options for reading and replacing. Its index can be read
 * but not set through this interface.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * A group of the records on the value of its condition field.
 */
public interface IGroup extends IClone
{
    IField getConditionField();
    void setConditionField(IField field);
    IGroupOptions getOptions();
    void setOptions(IGroupOptions options);
    /** The position of the group among the groups, -1 while it belongs to none. */
    int getGroupIndex();
}
