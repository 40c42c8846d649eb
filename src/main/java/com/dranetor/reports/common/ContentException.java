package com.dranetor.reports.common;

/**
 * Thrown when the contents of a report object cannot be saved.
 */
public class ContentException extends CrystalException
{
}
