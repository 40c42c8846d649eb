package com.dranetor.reports.common;

/**
 * Hands out the z-order of the report objects created in one place.
 */
public interface ZOrderAllocator
{
}
