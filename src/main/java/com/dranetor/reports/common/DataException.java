package com.dranetor.reports.common;

/**
 * Thrown when a field descriptor cannot be read from or written to saved data.
 */
public class DataException extends CrystalException
{
}
