/*
 * Stores two property bags: make applies the new one and unmake the old one, both through
 * modifySectionFromBag on the sections object. setBags has to run before make or unmake, or a null
 * bag is passed on.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Changes properties of a section of the report; setBags gives the new properties and the old ones, each with the name of the section they apply to.
 */
class ModifySectionCommand extends SectionCommand
{
    private PropertyBag newProperties;
    private PropertyBag oldProperties;
    /** Whether the change is made without telling the report definition's listeners. */
    boolean skipNotifying = false;

    void setBags(PropertyBag newProperties, PropertyBag oldProperties)
    {
        this.newProperties = newProperties;
        this.oldProperties = oldProperties;
    }

    /**
     * The flag is stored as given, so true means the change is made without notifying.
     */
    void setNotify(boolean skipNotifying)
    {
        this.skipNotifying = skipNotifying;
    }

    void make() throws ReportSDKException
    {
        // Undo restores only what oldProperties holds, so the old bag has to cover every property
        // the new bag changes.
        sections().modifySectionFromBag(newProperties);
    }

    void unmake() throws ReportSDKException
    {
        sections().modifySectionFromBag(oldProperties);
    }
}
