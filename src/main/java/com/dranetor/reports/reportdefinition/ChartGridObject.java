/*
 * Keeps a chart's link to one chart data source and a selected item within it, and works out from
 * the source's row and column group counts which orientation and series mode actually apply.
 * setChartData registers the object as a listener on the source, so onChange can drop the link
 * when the source is deleted. Persistence stores only the source id and the selected index:
 * loadFields or read restore them, and attach then finds the source by that id and turns the index
 * back into an item. writeChart and loadFields use the record form with an int index, while write
 * and read use a flat form with a short index.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.Set;

public class ChartGridObject extends ChartReportObjectBase
{
    /**
     * Source id read from storage; attach uses it to find the matching chart data source, falling
     * back to the last one when none matches.
     */
    private int chartId;

    public DataField2 getItemAt(int i)
    {
        if ( getGridSize() < 1 )
        {
            return null;
        }

        return null;
    }

    /**
     * Orientation values 0 to 3 give one grid entry per series, so 1 or 2 depending on
     * multiSeries; any other value, such as 4, gives 0.
     */
    public int getGridSize()
    {
        IntConstantEnum o = this.orientation;
        switch (o.getValue())
        {
        case 0:
        case 1:
        case 2:
        case 3:
            return getSeriesCount();
        }

        return 0;

   }

    ChartGridObject(ReportContext2 reportContext)
    {
        super(reportContext);
    }

    public boolean isExpandable()
    {
        return false;
    }

    /**
     * The kind of the data the chart plots: that of its data source.
     */
    public ReportKind getReportKind()
    {
        return this.dataKind;
    }

    void setDataKind(ReportKind dataKind)
    {
        this.dataKind = dataKind;
    }


    /**
     * Two series when the multi-series flag is set, else one; the flag is used as stored, not
     * narrowed by the group counts as in hasMultipleSeries.
     */
    int getSeriesCount()
    {
        return multiSeries ? 2 : 1;
    }

    public boolean isDrillable()
    {
        return false;
    }


    /**
     * Detaches from the data source first, so the source no longer notifies this object once it is
     * released.
     */
    void release()
    {
        setChartData(null);
        super.release();
    }

    /**
     * Reacts only to events from the current data source: deletion drops the link and the
     * selection, content changes are accepted without action, and events from other objects are
     * ignored.
     */
    public void onChange(Object obj, ChangeType propChanged, Object value)
    {
        if ( obj == this.data)
        {
            if ( propChanged == ChangeType.DELETED )
            {
                this.setChartData(null);
                this.selectedItem = null;
            }
            else if ( propChanged == ChangeType.CONTENT_CHANGED )
            {
            }
        }
    }

    public ChartDataSource getChartData()
    {
        return this.data;
    }

    /**
     * Starts from the stored orientation and adjusts it to the group counts of the data source;
     * with no source the stored value is returned unchanged.
     */
    public IntConstantEnum getEffectiveOrientation()
    {
        IntConstantEnum orientation = this.orientation;
        if ( this.data == null )
        {
            return orientation;
        }

        int nRows = this.data.getRowGroupCount();
        int nColumns = this.data.getColumnGroupCount();

        switch (this.orientation.getValue())
        {
        // For orientation 0 with column groups: exactly one row group plus multi-series gives TWO,
        // no row groups gives ONE, and any other row count keeps 0.
        case 0:
            if ( nColumns > 0 )
            {
                if ( nRows == 1 && multiSeries )
                {
                    orientation = IntConstantEnum.TWO;
                }
                else if ( nRows == 0 )
                {
                    orientation = IntConstantEnum.ONE;
                }
            }
            break;
        // Same as case 0 with rows and columns swapped: one column group plus multi-series gives
        // THREE, and no column groups gives ZERO.
        case 1:
            if ( nRows > 0 )
            {
                if ( nColumns == 1 && multiSeries )
                {
                    orientation = IntConstantEnum.THREE;
                }
                else if ( nColumns == 0 )
                {
                    orientation = IntConstantEnum.ZERO;
                }
            }
            break;
        case 2:
        case 3:
            // Both checks run, so when rows and columns are both 0 the second one wins:
            // orientation 2 with 0 rows and 0 columns ends as ONE.
            if ( nColumns == 0 )
            {
                orientation = IntConstantEnum.ZERO;
            }
            if ( nRows == 0 )
            {
                orientation = IntConstantEnum.ONE;
            }
            break;
        // Orientation 4 is returned without adjustment.
        case 4:
            break;
        default:
            Assertions.check(false, "Unexpected ValueGridOrientation");
            break;
        }

        return orientation;
    }

    void setChartData(ChartDataSource newData)
    {
        // Unregisters from the old source before replacing it, so only the current source sends
        // change events here.
        if ( this.data != null )
        {
            this.data.removeListener(this);
        }
        this.data = newData;
        if ( this.data != null )
        {
            this.data.addListener(this);
            // The report kind follows the new source; clearing the source keeps the last kind,
            // which starts as CROSS_TAB.
            setDataKind(this.data.getReportKind());
        }
    }

    public DataField2 getSelectedItem()
    {
        return this.selectedItem;
    }

    /**
     * Requires a data source. A null item clears the selection and resets the index to 0. A
     * non-null item must be selectable and must be one of the source's items by identity;
     * otherwise the call throws and the selection stays as it was.
     */
    void setSelectedItem(ChartItemRef a_selectedItem)
        throws ReportDefinitionException
    {
        if ( this.data == null || ( a_selectedItem != null && !a_selectedItem.isSelectable() ) )
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "InvalidChartOperation");
        }
        if ( a_selectedItem == null )
        {
            this.selectedItem = null;
            this.selectedIndex = 0;
            return;
        }

        for ( int i=0; i < this.data.getItemCount(); i++)
        {
            if ( a_selectedItem == this.data.getItem( i ) )
            {
                this.selectedItem = a_selectedItem;
                this.selectedIndex = i;
                return;
            }
        }
        throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "InvalidChartOperation");
    }

    /**
     * Finds the selected item by identity among the source's items; 0 is returned for the first
     * item and also when there is no source or no match.
     */
    public int getSelectedIndex()
    {
        if ( this.data == null )
        {
            return 0;
        }
        for ( int i=0; i < this.data.getItemCount(); i++)
        {
            if ( this.selectedItem == this.data.getItem( i ) )
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * The stored flag counts only when the source has at least two row and column groups together;
     * for example, 1 row group and 0 column groups give false even with the flag set.
     */
    public boolean hasMultipleSeries()
    {
        boolean multipleSeries = this.multiSeries;
        if ( this.data == null )
        {
            return multipleSeries;
        }

        int nRows = this.data.getRowGroupCount();
        int nColumns = this.data.getColumnGroupCount();

        if ( ( nRows + nColumns ) < 2 )
        {
            multipleSeries = false;
        }
        return multipleSeries;
    }

    void setMultiSeries(boolean value)
    {
        this.multiSeries = value;
    }

    /**
     * Rebuilds the selection after loading. With a source present, the stored index picks the item
     * directly. Without one, and when the stored data marked a chart as present, the source whose
     * id equals chartId is looked up among the chart source's entries.
     */
    public void attach()
    {
        if ( this.data != null )
        {
            this.selectedItem = this.data.getItem( this.selectedIndex );
        }
        else
        {
            if ( !this.hasDefaultChart )
            {
                // No chart was stored, so the link stays empty.
                setChartData(null);
            }
            else
            {
                int ncount = this.chartSource.getCrossTabCount();
                for (int index=0; index < ncount; index++)
                {
                    ChartDataSource chart = this.chartSource.getChartDataSource(index);
                    if ( chart.getId() == this.chartId )
                    {
                        setChartData(chart);
                        this.selectedItem = this.data.getItem( this.selectedIndex );
                        return;
                    }
                }
                // fall back to the last chart when none has the saved id
                if ( ncount > 0 )
                {
                    setChartData(this.chartSource.getChartDataSource( ncount - 1 ) );
                    this.selectedItem = this.data.getItem( this.selectedIndex );
                }
            }
        }
    }

    /**
     * Delegates to the data source so that its objects join the set; with no source nothing is
     * added.
     */
    public void collect(Set readObjects, SectionFlags alsoIncludePlaceholderFields)
    {
        if ( this.data != null )
        {
            this.data.collectObjects(readObjects,alsoIncludePlaceholderFields);
        }
    }

    /**
     * Writes record 290 with the source id (0 when there is none), the orientation byte, the
     * selected index as an int, the multi-series flag and a flag telling whether a source exists,
     * then an empty record 291; loadFields reads the same fields in that order.
     */
    void writeChart(ArchiveWriter writer, ReportContext2 context)
            throws SaveLoadException, ArchiveException
    {
        writer.startRecord(290, 1792, 4);
        if ( this.data == null )
        {
            writer.writeShort(0);
        }
        else
        {
            writer.writeShort(this.data.getId());
        }
        writer.writeByte(this.orientation.getValue() );
        if ( this.data != null )
        {
            // Recomputes selectedIndex from the selected item by identity before writing it; when
            // no item matches the index ends at 0, and when the source has no items it keeps its
            // previous value.
            for ( int i=0; i < this.data.getItemCount(); i++)
            {
                if ( this.selectedItem == this.data.getItem( i ))
                {
                    this.selectedIndex = i;
                    break;
                }
                this.selectedIndex = 0;
            }
        }
        writer.writeInt( this.selectedIndex );
        writer.writeBoolean( this.multiSeries );
        writer.writeBoolean(this.data != null);
        writer.endRecord();

        writer.startRecord(291, 1792, 4);
        writer.endRecord();
    }


    /**
     * Builds the object from the archive without resolving its data source; attach must run
     * afterwards to bind chartId to a source.
     */
    static ChartGridObject load(ArchiveReader reader, ReportContext2 reportContext)
        throws SaveLoadException, ArchiveException
    {
        ChartGridObject gridObject = new ChartGridObject(reportContext);
        gridObject.loadFields(reader);
        return gridObject;
    }


    /**
     * Ends record 290 without starting it, so the caller must already have opened that record
     * before calling load.
     */
    private void loadFields (ArchiveReader reader)
        throws SaveLoadException
    {
        // Fields are read in the same order that writeChart writes them.
        this.chartId = reader.readShort();
        this.orientation = IntConstantEnum.fromInt(reader.readByte());
        this.selectedIndex = reader.readInt();
        this.multiSeries = reader.readBoolean();

        this.hasDefaultChart = true;
        // A record that ends before the last byte is treated as having a chart, so attach will
        // still look one up by id.
        if ( reader.bytesRemaining() > 0 )
        {
            this.hasDefaultChart = reader.readBoolean();
        }

        reader.endRecord();
        // Reads past the empty record 291 that writeChart writes after the main one.
        reader.startRecord(291, 1792, 285);
        reader.endRecord();
    }


    public void read(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // The order must match write exactly. The selected index is a short here, while the
        // archive form uses an int.
        this.objectId = reader.readShort();
        this.chartId = reader.readShort();
        this.orientation = IntConstantEnum.fromInt(reader.readByte());
        this.selectedIndex = reader.readShort();
        this.multiSeries = reader.readBoolean();
        this.hasDefaultChart = reader.readBoolean();

        // Resolves the source and the selected item right away, since the fields above hold only
        // ids and an index.
        attach();
    }

    /**
     * Writes the fields that read expects, in the same order; the selected index is recomputed by
     * identity and falls back to 0 when nothing matches.
     */
    public void write(ArchiveWriter out) throws SaveLoadException, ArchiveException
    {
        out.writeShort( this.objectId);
        short s = 0;
        boolean data = ( this.data != null );
        if ( data )
        {
            s = this.data.getId();
        }
        out.writeShort( s );
        out.writeByte( this.orientation.getValue() );
        this.selectedIndex = 0;
        if ( data )
        {
            for ( int i=0; i < this.data.getItemCount(); i++)
            {
                if ( this.selectedItem == this.data.getItem( i ))
                {
                    this.selectedIndex = i;
                    break;
                }
            }
        }
        out.writeShort( this.selectedIndex );
        out.writeBoolean( this.multiSeries );
        out.writeBoolean( data );
    }

    /**
     * Returns 1 when an item is selected and 0 otherwise.
     */
    public int hasSelection()
    {
        if ( selectedItem != null)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Current source; while it is set, it also holds this object as a listener (see setChartData).
     */
    private ChartDataSource data = null;
    private ReportKind dataKind = ReportKind.CROSS_TAB;
    /**
     * Position of selectedItem among the source's items and the stored form of the selection: it
     * is recomputed on write and used by attach after loading.
     */
    private int selectedIndex;
    private DataField2 selectedItem = null;
    /**
     * Set on load; true when the chart was saved with a source, so attach should look one up.
     */
    private boolean hasDefaultChart;
    private boolean multiSeries;
}
