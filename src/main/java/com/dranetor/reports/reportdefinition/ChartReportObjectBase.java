/*
 * Defines what every kind of chart data shares: the report context it plots from, its orientation
 * options and the index its holder gives it, plus the create factory that picks the subclass for a
 * report kind. A chart stays valid until release drops its context. Subclasses supply attach,
 * collect and the write, read and writeChart methods. getSize builds on write by writing the state
 * into a memory stream and counting the bytes.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.memory.MemoryStream;

import java.util.Set;

/**
 * Base of the data part of a chart: what the chart plots (a cross-tab, groups ...), in which
 * orientation. A ChartElement holds one and gives it its index. The chart listens to the sources
 * it plots.
 */
public abstract class ChartReportObjectBase implements ChangeListener
{
    /**
     * The report whose sources the chart plots.
     */
    protected ReportContext2 chartSource;
    /**
     * Starts at ZERO, and setOptions asserts against null.
     */
    protected IntConstantEnum orientation = IntConstantEnum.ZERO;
    protected int objectId = 0;
    private int index = 0;

    ChartReportObjectBase(ReportContext2 context)
    {
        this.chartSource = context;
    }

    /**
     * Creates the chart data of the given kind: group, detail or cross-tab.
     *
     * @throws IllegalArgumentException for any other kind.
     */
    static ChartReportObjectBase create(ReportKind kind, ReportContext2 context)
    {
        // Kinds are compared by identity, so only the shared ReportKind constants match: GROUP
        // gives a ChartRecord287 and DETAIL a ChartRecord294.
        if (kind == ReportKind.CROSS_TAB)
        {
            return new ChartGridObject(context);
        }
        if (kind == ReportKind.GROUP)
        {
            return new ChartRecord287(context);
        }
        if (kind == ReportKind.DETAIL)
        {
            return new ChartRecord294(context);
        }
        // getValue only names the refused kind in the message.
        throw new IllegalArgumentException("Unsupported chart kind " + kind.getValue());
    }

    public abstract ReportKind getReportKind();

    public ReportDefinition getReportDefinition()
    {
        return this.chartSource;
    }

    /**
     * The chart's options: the orientation its data is plotted in. A chart of another kind that
     * replaces this one takes them over.
     */
    public IntConstantEnum getOptions()
    {
        return this.orientation;
    }

    void setOptions(IntConstantEnum options)
    {
        Assertions.check(options != null);
        this.orientation = options;
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * A chart is valid while it belongs to a report.
     */
    boolean isValid()
    {
        // Once release has run, chartSource is null, and getReportDefinition returns null as well.
        return this.chartSource != null;
    }

    /**
     * Drops the reference to the report; subclasses first drop their sources.
     */
    void release()
    {
        this.chartSource = null;
    }

    /**
     * Binds the chart to the sources its stored ids name.
     */
    public abstract void attach();

    /**
     * Adds the fields the chart plots.
     */
    public abstract void collect(Set fields, SectionFlags sectionFlags);

    /**
     * Writes the chart's state as a plain stream; read takes it back.
     */
    public abstract void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException;

    public abstract void read(ArchiveReader reader) throws SaveLoadException, ArchiveException;

    /**
     * Writes the chart's records.
     */
    abstract void writeChart(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException;

    /**
     * The number of bytes the chart's state takes when written.
     */
    public int getSize()
    {
        // The writer goes to a memory stream that is then thrown away, so measuring writes nothing
        // to where the chart is stored.
        ArchiveWriter writer = new ArchiveWriter(new MemoryStream(), ReportObjectCodes.objectCode1792);
        try
        {
            this.write(writer);
            // The size is taken after write has returned, so it covers everything write put out.
            int size = writer.getSize();
            writer.close();
            return size;
        }
        catch (SaveLoadException e)
        {
            // The checked save errors become an IllegalStateException, so callers of getSize
            // handle no checked exception.
            throw new IllegalStateException(e);
        }
        catch (ArchiveException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
