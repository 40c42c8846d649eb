/*
 * Packs the three values of an insert or delete into a PropertyBag under fixed keys.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * Builds the data of a command that puts an object (a section, a report object) into a parent
 * (an area, a section, a cross-tab) named by its name, at an index (-1 for the end).
 */
final class InsertDeleteGenericBag
{
    /**
     * Entries are looked up by these exact strings, so a bag built here can only be read with the
     * same constants.
     */
    static final String PARENT = "InsDelGeneric_HostName";
    static final String OBJECT = "InsDelGeneric_Object";
    static final String INDEX = "InsDelGeneric_Index";

    private InsertDeleteGenericBag()
    {
    }

    /**
     * For example, a("Details", section, -1) yields a bag asking for the section at the end of the
     * parent named Details.
     */
    static PropertyBag a(String parentName, Object object, int index)
    {
        PropertyBag data = new PropertyBag();
        data.putStringValue(PARENT, parentName);
        data.put(OBJECT, object);
        data.putIntValue(INDEX, index);
        return data;
    }
}
