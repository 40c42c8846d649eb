package com.dranetor.reports.common;

/**
 * Thrown when an object cannot be written in the older definition format.
 */
public class LegacyFormatException extends CrystalException
{
}
