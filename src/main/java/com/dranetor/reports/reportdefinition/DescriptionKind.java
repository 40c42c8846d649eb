/*
 * Type-safe constants with a private constructor in a final class, so no kinds exist beyond these
 * six.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Which text a group area builds from its long description. Group footers choose among SHORT (0),
 * LONG (1) and STANDARD (2); group headers among TITLE (0), DESCRIPTION (1) and SUBTITLE (2). Each
 * area switches on getValue() over its own three kinds.
 */
public final class DescriptionKind
{
    public static final DescriptionKind SHORT = new DescriptionKind(0);
    public static final DescriptionKind LONG = new DescriptionKind(1);
    public static final DescriptionKind STANDARD = new DescriptionKind(2);
    /**
     * TITLE and SHORT are separate objects with the same value, so == tells them apart while
     * getValue() does not; the same holds for DESCRIPTION with LONG and SUBTITLE with STANDARD.
     */
    public static final DescriptionKind TITLE = new DescriptionKind(0);
    public static final DescriptionKind DESCRIPTION = new DescriptionKind(1);
    public static final DescriptionKind SUBTITLE = new DescriptionKind(2);

    private final int value;

    private DescriptionKind(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
