/*
 * Pairs each area kind with a stored int value; getValue and fromValue convert between them.
 */
package com.dranetor.reports.common.enums;

/**
 * The kind of a report area: page, report, group or detail, each holding a header and a footer
 * (detail only one), plus the title page. INVALID marks no area.
 */
public enum AreaKind
{
    INVALID(0),
    PAGE(1),
    REPORT(2),
    GROUP(3),
    DETAIL(4),
    TITLE_PAGE(5);

    private final int value;

    private AreaKind(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * An unknown value throws IllegalArgumentException.
     */
    public static AreaKind fromValue(int value)
    {
        // For example, 3 gives GROUP, while 6 or any negative value throws.
        for (AreaKind kind : values())
        {
            if (kind.value == value)
            {
                return kind;
            }
        }
        throw new IllegalArgumentException("Unknown area kind " + value);
    }
}
