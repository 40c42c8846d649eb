package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * A section of an area of the report: its name, kind, size, format and report objects.
 */
public class Section implements ISection, IClone
{
    private String name;
    private AreaSectionKind kind;
    private int height;
    private int width;
    private ISectionFormat format;
    private ReportObjects reportObjects = new ReportObjects();

    public Section()
    {
    }

    public Section(String name, AreaSectionKind kind)
    {
        this.name = name;
        this.kind = kind;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public AreaSectionKind getKind()
    {
        return kind;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public ISectionFormat getFormat()
    {
        return format;
    }

    public ReportObjects getReportObjects()
    {
        return reportObjects;
    }

    /**
     * Null leaves the section without objects.
     */
    public void setReportObjects(ReportObjects reportObjects)
    {
        this.reportObjects = reportObjects == null ? new ReportObjects() : reportObjects;
    }

    public Object clone(boolean deep)
    {
        Section copy = new Section();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        Section copy = (Section) target;
        copy.name = name;
        copy.kind = kind;
        copy.height = height;
        copy.width = width;
        copy.format = format;
        copy.reportObjects = (ReportObjects) reportObjects.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Section))
            return false;
        Section o = (Section) other;
        return CloneUtil.equalStrings(name, o.name) && kind == o.kind && height == o.height && width == o.width
            && CloneUtil.hasContent(reportObjects, o.reportObjects);
    }
}
