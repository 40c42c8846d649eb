/*
 * Keeps a single FormatItem pool behind one shared instance, so every record formatter that uses
 * it draws from the same free items.
 */
package com.dranetor.reports.formatter.records;

/**
 * The context the record formatters share: the pool their format items are taken from.
 */
class FormatterContext
{
    private static final FormatterContext INSTANCE = new FormatterContext();

    final FormatItem.Pool itemPool = new FormatItem.Pool();

    private FormatterContext()
    {
    }

    static FormatterContext getInstance()
    {
        return INSTANCE;
    }
}
