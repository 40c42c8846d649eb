/*
 * Holds a chart's settings for a report and moves them to and from an archive. Package code fills
 * the settings through the package-private setters and calls finish so that a chart type exists;
 * writeTo then writes the fields. readFrom reads the same fields in the same order and replaces
 * the chart type, size, titles and template in place. The Dimensions object is made once and only
 * its size changes, so callers holding it see a size read later.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a chart: its type (a ChartDefinition), its size, its six titles, an applied
 * style template and the colour conditions of its series.
 */
public class GraphSettings
{
    /**
     * Null until setChart, finish or readFrom sets it; writeTo copes with null by writing the
     * default chart's three numbers without storing that chart.
     */
    private ChartDefinition chart = null;
    private final Dimensions dimensions;
    /**
     * The six titles start empty, so settings that were never given titles still write six empty
     * strings.
     */
    private String title = "";
    private String subtitle = "";
    private String header = "";
    private String footer = "";
    private String note = "";
    private String source = "";
    /**
     * The style template applied to the chart, kept with the report; empty when none is applied.
     */
    private byte[] styleTemplate = new byte[0];
    /**
     * The raw list is handed out live by getColorConditions, so callers add and remove entries on
     * it directly.
     */
    private final List colorConditions = new ArrayList();

    GraphSettings(ReportContext2 context, TwipSize size)
    {
        Assertions.check(context != null);
        // Only the size is kept; the context is checked but not stored.
        this.dimensions = new Dimensions(size);
    }

    void setChart(ChartDefinition chart)
    {
        this.chart = chart;
    }

    /**
     * Completes new settings: a chart without a type gets the default one.
     */
    void finish()
    {
        if (this.chart == null)
        {
            this.chart = ChartDefinition.createDefault();
        }
    }

    public Dimensions getDimensions()
    {
        return this.dimensions;
    }

    /**
     * The ColorCondition entries, tried in order.
     */
    public List getColorConditions()
    {
        return this.colorConditions;
    }

    /**
     * Applies a chart style template; it is kept with the report.
     */
    void applyTemplate(byte[] template)
    {
        Assertions.check(template != null);
        // The array is cloned, so later changes to the caller's array do not alter the stored
        // template.
        this.styleTemplate = (byte[])template.clone();
    }

    public String getTitle()
    {
        return this.title;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getHeader()
    {
        return this.header;
    }

    void setHeader(String header)
    {
        this.header = header;
    }

    public String getFooter()
    {
        return this.footer;
    }

    void setFooter(String footer)
    {
        this.footer = footer;
    }

    public String getNote()
    {
        return this.note;
    }

    void setNote(String note)
    {
        this.note = note;
    }

    public String getSource()
    {
        return this.source;
    }

    void setSource(String source)
    {
        this.source = source;
    }

    /**
     * Writes the chart type, the size, the titles and the template; readFrom reads them in this
     * order.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // A missing chart type is written as the default one, but chart stays null, so finish or
        // readFrom still decide it.
        ChartDefinition definition = this.chart == null ? ChartDefinition.createDefault() : this.chart;
        writer.writeInt(definition.chartType);
        writer.writeInt(definition.minorType);
        writer.writeInt(definition.subType);
        // The size is written between the chart numbers and the titles; readFrom reads it back at
        // the same point with TwipSize.LoadFrom.
        this.dimensions.getSize().store(writer);
        writer.writeString(this.title);
        writer.writeString(this.subtitle);
        writer.writeString(this.header);
        writer.writeString(this.footer);
        writer.writeString(this.note);
        writer.writeString(this.source);
        // The length comes first so that readFrom knows how many bytes to take; with no template
        // this writes 0 and an empty array.
        writer.writeInt(this.styleTemplate.length);
        writer.writeBytes(this.styleTemplate);
    }

    void readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // A default chart is made first and then its three numbers are overwritten, so any other
        // fields of ChartDefinition keep their default values.
        this.chart = ChartDefinition.createDefault();
        this.chart.chartType = reader.readInt();
        this.chart.minorType = reader.readInt();
        this.chart.subType = reader.readInt();
        // The size goes into the existing Dimensions rather than a new one, so references obtained
        // from getDimensions stay current.
        this.dimensions.setSize(TwipSize.LoadFrom(reader));
        this.title = reader.readString();
        this.subtitle = reader.readString();
        this.header = reader.readString();
        this.footer = reader.readString();
        this.note = reader.readString();
        this.source = reader.readString();
        // The length is read first, because writeTo wrote it before the bytes.
        this.styleTemplate = reader.readBytes(reader.readInt());
    }

    /**
     * The size of the chart's drawing area, kept in step with the chart object's size.
     */
    public static class Dimensions
    {
        private TwipSize size;

        Dimensions(TwipSize size)
        {
            this.size = size;
        }

        public TwipSize getSize()
        {
            return this.size;
        }

        void setSize(TwipSize size)
        {
            Assertions.check(size != null);
            this.size = size;
        }
    }
}
