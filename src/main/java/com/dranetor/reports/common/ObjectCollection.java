package com.dranetor.reports.common;

/**
 * One of the collections of objects that a report definition holds, taken by its index.
 */
public interface ObjectCollection
{
}
