package com.dranetor.reports.common;

/**
 * Thrown when data named by a location (for example a dynamic graphic) cannot be retrieved.
 */
public class RetrievalException extends CrystalException
{
}
