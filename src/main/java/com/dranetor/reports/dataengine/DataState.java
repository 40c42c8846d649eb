package com.dranetor.reports.dataengine;

/**
 * A state of a layout context's data that the context can be set back to.
 */
public interface DataState
{
}
