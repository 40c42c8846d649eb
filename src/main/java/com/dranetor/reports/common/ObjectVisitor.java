package com.dranetor.reports.common;

/**
 * Visits report objects; an object accepts a visitor together with the data of the visit.
 */
public interface ObjectVisitor
{
}
