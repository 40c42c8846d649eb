package com.dranetor.reports.reportdefinition;

import java.util.Set;

/**
 * A collection of objects belonging to a layer of a section.
 */
public interface ReportElementHolder
{
    /**
     * @return The index of the layer.
     */
    int getLayoutIndex();

    /**
     * Collect the references of the layer's objects.
     *
     * @param referenceCollection
     * @param sectionFlags
     */
    void collectReferences(Set referenceCollection, SectionFlags sectionFlags);

    /**
     * @return The number of objects for the layer pointed to.
     */
    int getSize();

    /**
     * Return the object found at location.
     *
     * @param location
     * @param used
     * @return The object found there.
     */
    ReportObjectModel findObjectAt(int location, boolean used);

}
