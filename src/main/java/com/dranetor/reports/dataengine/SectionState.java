/*
 * Lets a saved section state report the record position it was taken at.
 */
package com.dranetor.reports.dataengine;

/**
 * The state of a layout context at one section of the report: the record position it stands on.
 */
public interface SectionState extends DataState
{
    RecordPosition getPosition();
}
