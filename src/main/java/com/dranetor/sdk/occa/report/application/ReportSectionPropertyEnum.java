/*
 * Names the section properties that can be set one at a time, and maps each constant to the
 * property name string its toString returns.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * The properties of a section that ReportSectionController.setProperty sets; each one's string
 * is the property's name.
 */
public enum ReportSectionPropertyEnum
{
    name("Name"), height("Height"), width("Width"), format("Format"), linkedURI("LinkedURI"), minHeight("MinHeight");

    private final String propertyName;

    ReportSectionPropertyEnum(String propertyName)
    {
        this.propertyName = propertyName;
    }

    /**
     * Returns the capitalised property name, so height gives "Height" rather than the constant's
     * own name.
     */
    public String toString()
    {
        return propertyName;
    }
}
