/*
 * A fixed set of seven kind constants, each paired with an int code and a name. The codes are not
 * consecutive, so they suit switch statements but not array indexes. toString and from_string are
 * inverses over the seven names. Because the constructor is private, these constants are the only
 * instances, and callers may compare them by reference.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The kind of an area and of its sections. wholeReport stands for every area at once.
 */
public final class AreaSectionKind
{
    public static final int _reportHeader = 1;
    public static final int _pageHeader = 2;
    public static final int _groupHeader = 3;
    public static final int _groupFooter = 5;
    public static final int _pageFooter = 7;
    public static final int _reportFooter = 8;
    public static final int _wholeReport = 255;

    public static final AreaSectionKind reportHeader = new AreaSectionKind(_reportHeader);
    public static final AreaSectionKind pageHeader = new AreaSectionKind(_pageHeader);
    public static final AreaSectionKind groupHeader = new AreaSectionKind(_groupHeader);
    public static final AreaSectionKind groupFooter = new AreaSectionKind(_groupFooter);
    public static final AreaSectionKind pageFooter = new AreaSectionKind(_pageFooter);
    public static final AreaSectionKind reportFooter = new AreaSectionKind(_reportFooter);
    public static final AreaSectionKind wholeReport = new AreaSectionKind(_wholeReport);

    private final int value;

    private AreaSectionKind(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final AreaSectionKind from_string(String value)
    {
        // Calling equals on the argument means a null name throws NullPointerException before any
        // comparison.
        if (value.equals("reportHeader"))
            return reportHeader;
        if (value.equals("pageHeader"))
            return pageHeader;
        if (value.equals("groupHeader"))
            return groupHeader;
        if (value.equals("groupFooter"))
            return groupFooter;
        if (value.equals("pageFooter"))
            return pageFooter;
        if (value.equals("reportFooter"))
            return reportFooter;
        if (value.equals("wholeReport"))
            return wholeReport;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _reportHeader:
                return "reportHeader";
            case _pageHeader:
                return "pageHeader";
            case _groupHeader:
                return "groupHeader";
            case _groupFooter:
                return "groupFooter";
            case _pageFooter:
                return "pageFooter";
            case _reportFooter:
                return "reportFooter";
            case _wholeReport:
                return "wholeReport";
            default:
                // Cannot be reached through the seven constants, since no other instance can be
                // built.
                return null;
        }
    }

    public int value()
    {
        // Returns the code, which matches the underscored constants in a switch; for example,
        // groupFooter.value() is 5.
        return value;
    }
}
