package com.dranetor.reports.common;

/**
 * Thrown when a value read from or written to an archive does not have the expected format.
 */
public class FormatException extends CrystalException
{
}
