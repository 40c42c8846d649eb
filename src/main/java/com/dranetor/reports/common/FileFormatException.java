package com.dranetor.reports.common;

/**
 * Thrown when a record of a report file does not have the layout expected for it.
 */
public class FileFormatException extends CrystalException
{
}
