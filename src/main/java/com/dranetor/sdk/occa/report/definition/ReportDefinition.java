package com.dranetor.sdk.occa.report.definition;

/**
 * The layout side of a report: its areas, each holding sections with their report objects. A new
 * report definition has a report header, page header, page footer and report footer area, each
 * with one section.
 */
public class ReportDefinition
{
    private final Areas areas = new Areas();

    public ReportDefinition()
    {
        String[] names = { "ReportHeader", "PageHeader", "PageFooter", "ReportFooter" };
        AreaSectionKind[] kinds = { AreaSectionKind.reportHeader, AreaSectionKind.pageHeader,
            AreaSectionKind.pageFooter, AreaSectionKind.reportFooter };
        for (int i = 0; i < names.length; i++)
        {
            Area area = new Area(kinds[i], names[i] + "Area1");
            Section section = new Section(names[i] + "Section1", kinds[i]);
            section.setHeight(240);
            section.setWidth(11520);
            area.getSections().add(section);
            areas.add(area);
        }
    }

    public Areas getAreas()
    {
        return areas;
    }
}
