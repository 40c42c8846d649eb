/*
 * Holds one copy of a format, taken by save, and hands out a further copy of it on each restore.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Keeps a copy of a format as it was before a command changed it, so that the command can give
 * it back.
 */
final class AreaFormatter
{
    private FormatProperties saved;

    /**
     * Takes a copy of the format.
     */
    void save(FormatProperties format)
    {
        saved = format.copy();
    }

    /**
     * A new copy of the saved format, so that it can be given back more than once.
     */
    FormatProperties restore()
    {
        // Needs an earlier save and no dispose in between, because saved is null otherwise.
        return saved.copy();
    }

    void dispose()
    {
        saved = null;
    }
}
