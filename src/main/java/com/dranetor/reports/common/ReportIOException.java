package com.dranetor.reports.common;

/**
 * Thrown when report objects cannot be written to or read from a binary stream.
 */
public class ReportIOException extends CrystalException
{
}
