/*
 * Pairs the chart data inherited from ChartElement with a GraphSettings object holding the titles
 * and other chart settings. updateDefaultTitles reads the summaries and grouping fields of the
 * chart's data source and writes them into the settings as title and subtitle. There are two
 * stream formats: writeTo and readGraphData put the settings in a SETTINGS_RECORD before the chart
 * records, while write and readElement stream the settings bare, ahead of the base class content.
 * Each reader must mirror its writer's order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart element of a graph object: the chart data it plots together with the chart's
 * settings.
 */
public class GraphData extends ChartElement
{
    static final int SETTINGS_RECORD = 296;

    private GraphSettings settings;

    GraphData(ReportContext2 context)
    {
        super(context);
        // A new chart starts with settings of zero size.
        this.settings = new GraphSettings(context, TwipSize.ZERO_SIZE);
    }

    public GraphSettings getSettings()
    {
        return this.settings;
    }

    void setGraphSettings(GraphSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Binds the chart data to its sources again, after the report changed around the chart.
     */
    void reset()
    {
        // With no chart data there is nothing to attach, so reset does nothing.
        if (this.getChartData() != null)
        {
            this.getChartData().attach();
        }
    }

    /**
     * Takes the default titles from what the chart plots: the title names its summaries and the
     * subtitle the fields it is grouped on (the row and column fields of a cross-tab). The other
     * titles stay.
     */
    void updateDefaultTitles()
    {
        List summaries = new ArrayList();
        List groupFields = new ArrayList();
        ChartReportObjectBase data = this.getChartData();
        // A section container gives its items as summaries and the formats of its conditions as
        // grouping fields.
        if (data instanceof SectionContainer)
        {
            SectionContainer container = (SectionContainer)data;
            for (int i = 0; i < container.getItemCount(); i++)
            {
                summaries.add(container.getItem(i));
            }
            for (int i = 0; i < container.getConditionCount(); i++)
            {
                groupFields.add(container.getFormatAt(i));
            }
        }
        else if (data instanceof ChartGridObject && ((ChartGridObject)data).getChartData() != null)
        {
            // A cross-tab gives its items, then its row groups, then its column groups, so row
            // fields come first in the subtitle: rows on Country and columns on Region give
            // Country, Region.
            ChartDataSource crossTab = ((ChartGridObject)data).getChartData();
            for (int i = 0; i < crossTab.getItemCount(); i++)
            {
                summaries.add(crossTab.getItem(i));
            }
            for (int i = 0; i < crossTab.getRowGroupCount(); i++)
            {
                groupFields.add(crossTab.getRowGroup(i).getFormat());
            }
            for (int i = 0; i < crossTab.getColumnGroupCount(); i++)
            {
                groupFields.add(crossTab.getColumnGroup(i).getFormat());
            }
        }
        else
        {
            // Any other data source, or a grid without chart data, leaves both titles as they are.
            return;
        }
        StringBuffer title = new StringBuffer();
        for (int i = 0; i < summaries.size(); i++)
        {
            // Separators go only between names: summaries A and B give A, B.
            if (title.length() > 0)
            {
                title.append(", ");
            }
            title.append(((ChartItemRef)summaries.get(i)).getName());
        }
        StringBuffer subtitle = new StringBuffer();
        for (int i = 0; i < groupFields.size(); i++)
        {
            DataField2 field = (DataField2)groupFields.get(i);
            // Null grouping fields are skipped; summaries get no such check and must not be null.
            if (field != null)
            {
                if (subtitle.length() > 0)
                {
                    subtitle.append(", ");
                }
                subtitle.append(field.getDisplayText());
            }
        }
        // Both titles are replaced even when the lists are empty, which sets them to empty
        // strings.
        this.settings.setTitle(title.toString());
        this.settings.setSubtitle(subtitle.toString());
    }

    /**
     * Writes the settings record, then the chart records.
     */
    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(SETTINGS_RECORD, 1792, 1);
        this.settings.writeTo(writer);
        writer.endRecord();
        this.writeChart(writer, context);
    }

    /**
     * Reads what writeTo wrote; the caller has entered the settings record.
     */
    static GraphData readGraphData(ArchiveReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        GraphData data = new GraphData(context);
        // The caller has already opened the settings record, so only its content is read here
        // before the record is closed.
        data.settings.readFrom(reader);
        reader.endRecord();
        data.readChart(reader, context);
        return data;
    }

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The settings come before the base content, in the same order readElement reads them.
        this.settings.writeTo(writer);
        super.write(writer);
    }

    void readElement(ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        this.settings.readFrom(reader);
        super.readElement(reader);
    }
}
