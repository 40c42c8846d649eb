package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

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
        if (this.getChartData() != null)
        {
            this.getChartData().attach();
        }
    }

    /**
     * Takes the default titles from what the chart plots: the title names its summaries and the
     * subtitle the fields it is grouped on. The other titles stay.
     */
    void updateDefaultTitles()
    {
        if (!(this.getChartData() instanceof SectionContainer))
        {
            return;
        }
        SectionContainer data = (SectionContainer)this.getChartData();
        StringBuffer title = new StringBuffer();
        for (int i = 0; i < data.getItemCount(); i++)
        {
            if (title.length() > 0)
            {
                title.append(", ");
            }
            title.append(data.getItem(i).getName());
        }
        StringBuffer subtitle = new StringBuffer();
        for (int i = 0; i < data.getConditionCount(); i++)
        {
            DataField2 field = data.getFormatAt(i);
            if (field != null)
            {
                if (subtitle.length() > 0)
                {
                    subtitle.append(", ");
                }
                subtitle.append(field.getDisplayText());
            }
        }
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
        data.settings.readFrom(reader);
        reader.endRecord();
        data.readChart(reader, context);
        return data;
    }

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        this.settings.writeTo(writer);
        super.write(writer);
    }

    void readElement(ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        this.settings.readFrom(reader);
        super.readElement(reader);
    }
}
