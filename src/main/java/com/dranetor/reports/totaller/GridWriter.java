/*
 * Holds a cross-tab grid of doubles with its row and column labels, and saves it as two parts:
 * writeGrid emits the cells row-major as raw doubles, and writeProxies emits the counts and
 * labels. Loading runs the other way. setLayout supplies the header values, setGridStream and
 * setGridPosition point at the stored cells, and load reads and checks the labels while leaving
 * cells null, so getCell seeks into the store. setCell or writeTotaller first copies all cells
 * into memory, after which the store is no longer read, and release drops the stream.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.storage.StorageOutputStream;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The totalled grid of a cross-tab as its grid data store saves it: the labels of its rows and
 * columns (its map entries) and a number in each cell. The grid is written as the cells, row by
 * row, then the proxies: the row and column counts and the labels. A loaded grid leaves its cells
 * in the store the grid data was read into, and reads a cell from there when asked for it.
 */
public class GridWriter implements TotallerWriter
{
    /**
     * Each cell is one double of 8 bytes; cell positions and gridLength both count in these units.
     */
    private static final int CELL_SIZE = 8;

    /**
     * The label arrays fix the grid's shape: rowLabels.length rows by columnLabels.length columns.
     */
    private String[] rowLabels;
    private String[] columnLabels;
    /** The cells; null while they are in the grid stream. */
    private double[][] cells;
    /**
     * The stream whose store holds a loaded grid's cells; getCell needs it whenever cells is null.
     */
    private StorageOutputStream gridStream;
    /**
     * Store position of cell (0, 0) of a loaded grid.
     */
    private long gridPosition;
    /**
     * The layout values below are recorded by writeGrid and writeProxies when saving, or handed in
     * through setLayout before load, which checks the counts it reads against mapEntryCount and
     * gridLength.
     */
    private int gridOffset;
    private int rawOffset;
    private int mapEntryCount;
    private int gridLength;
    private int encodedLength;
    private int saveFlags;

    /**
     * An empty grid, to be loaded.
     */
    public GridWriter()
    {
        this(new String[0], new String[0]);
    }

    /**
     * A grid of the rows and columns of the labels, each cell 0.
     */
    public GridWriter(String[] rowLabels, String[] columnLabels)
    {
        this.rowLabels = rowLabels;
        this.columnLabels = columnLabels;
        this.cells = new double[rowLabels.length][columnLabels.length];
    }

    public int getRowCount()
    {
        return rowLabels.length;
    }

    public int getColumnCount()
    {
        return columnLabels.length;
    }

    public String getRowLabel(int row)
    {
        return rowLabels[row];
    }

    public String getColumnLabel(int column)
    {
        return columnLabels[column];
    }

    public double getCell(int row, int column) throws IOException
    {
        // Cells held in memory take precedence; otherwise the cell is read from the store at its
        // row-major place.
        if (cells != null)
        {
            return cells[row][column];
        }
        RandomAccessFile store = gridStream.getStore();
        // Seek and read run under the store's lock, so another thread locking the same store
        // cannot move the file pointer between them.
        synchronized (store)
        {
            // With 4 columns, cell (2, 1) is at (2 * 4 + 1) * 8 = 72 bytes past gridPosition.
            store.seek(gridPosition + (long) (row * columnLabels.length + column) * CELL_SIZE);
            return store.readDouble();
        }
    }

    public void setCell(int row, int column, double value) throws IOException
    {
        // A loaded grid is copied into memory first, so the write lands in the array and later
        // reads see it; the store is left unchanged.
        readCells();
        cells[row][column] = value;
    }

    /**
     * Brings the cells of a loaded grid from the grid stream into memory.
     */
    private void readCells() throws IOException
    {
        if (cells == null)
        {
            // Every cell is read through getCell while cells is still null, so each comes from the
            // store, and the array is installed only once it is complete.
            double[][] read = new double[rowLabels.length][columnLabels.length];
            for (int row = 0; row < read.length; row++)
            {
                for (int column = 0; column < columnLabels.length; column++)
                {
                    read[row][column] = getCell(row, column);
                }
            }
            cells = read;
        }
    }

    public void writeGrid(StorageOutputStream out) throws IOException
    {
        // Offsets are stream sizes in bytes, so a 3 by 4 grid gives gridLength 3 * 4 * 8 = 96.
        gridOffset = out.size();
        for (int row = 0; row < rowLabels.length; row++)
        {
            for (int column = 0; column < columnLabels.length; column++)
            {
                // For a loaded grid that is still in the store, getCell reads each cell from
                // there, so such a grid can be written out without copying it into memory first.
                out.writeDouble(getCell(row, column));
            }
        }
        gridLength = out.size() - gridOffset;
        // The cells are written as raw doubles, so the encoded length equals the raw length.
        encodedLength = gridLength;
    }

    public void writeProxies(StorageOutputStream out) throws IOException
    {
        // The proxies start here: the row count, the column count, the row labels and then the
        // column labels, each label written by writeUTF.
        rawOffset = out.size();
        out.writeInt(rowLabels.length);
        out.writeInt(columnLabels.length);
        for (int i = 0; i < rowLabels.length; i++)
        {
            out.writeUTF(rowLabels[i]);
        }
        for (int i = 0; i < columnLabels.length; i++)
        {
            out.writeUTF(columnLabels[i]);
        }
        // The value load checks against: 3 rows and 4 columns give 7.
        mapEntryCount = rowLabels.length + columnLabels.length;
    }

    /**
     * Reads the proxies that follow the grid data; the cells stay in the grid stream.
     */
    public void load(DataInputStream in) throws IOException
    {
        // Both counts are read before any label so the shape can be checked against the layout. 3
        // rows and 4 columns must match a mapEntryCount of 7 and a gridLength of 96, and the
        // product is taken in long so large counts do not wrap.
        String[] rows = new String[in.readInt()];
        String[] columns = new String[in.readInt()];
        if (rows.length + columns.length != mapEntryCount || (long) rows.length * columns.length * CELL_SIZE != gridLength)
        {
            throw new IOException("The grid's proxies do not fit its header.");
        }
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = in.readUTF();
        }
        for (int i = 0; i < columns.length; i++)
        {
            columns[i] = in.readUTF();
        }
        // The fields change only after every label is read, so a failed read leaves the old labels
        // in place.
        rowLabels = rows;
        columnLabels = columns;
        // From here cells come from the grid stream, so setGridStream and setGridPosition must be
        // called before any cell is read.
        cells = null;
    }

    /**
     * Gives the header values that load checks against and that the getters report before a new
     * save.
     */
    public void setLayout(int mapEntryCount, int rawOffset, int gridLength, int encodedLength, int saveFlags)
    {
        this.mapEntryCount = mapEntryCount;
        this.rawOffset = rawOffset;
        this.gridLength = gridLength;
        this.encodedLength = encodedLength;
        this.saveFlags = saveFlags;
    }

    public void setGridOffset(int offset)
    {
        gridOffset = offset;
    }

    public void setGridPosition(long position)
    {
        gridPosition = position;
    }

    public void setGridStream(StorageOutputStream stream)
    {
        gridStream = stream;
    }

    public void setSaveFlags(int flags)
    {
        saveFlags = flags;
    }

    public int getSaveFlags()
    {
        return saveFlags;
    }

    /**
     * The count is kept as an int and widened for the caller.
     */
    public long getMapEntryCount()
    {
        return mapEntryCount;
    }

    public long getGridLength()
    {
        return gridLength;
    }

    public int getRawOffset()
    {
        return rawOffset;
    }

    public int getGridOffset()
    {
        return gridOffset;
    }

    public int getEncodedLength()
    {
        return encodedLength;
    }

    /**
     * Lets go of the grid stream; a grid whose cells are still there becomes empty.
     */
    public void release()
    {
        // A grid whose cells are already in memory keeps them and its labels.
        if (cells == null)
        {
            rowLabels = new String[0];
            columnLabels = new String[0];
            cells = new double[0][0];
        }
        gridStream = null;
    }

    /**
     * The grid keeps no formats of the fields it totals: the cells stay, and the store writes the
     * grid again at its next save.
     */
    public void applyChange(FieldObject field)
    {
    }

    /*
     * A grid writer writes the cells it holds; it is not filled from a totaller's sections, nor
     * does it build totallers.
     */

    public void setVisitor(TotallerSource source)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the cell to the value of the totaller's first summary in its cell of the same row and
     * column; a value that is no number counts as 0.
     */
    public void writeTotaller(LayoutContainer container, Totaller totaller, int row, int column) throws TotallerException
    {
        try
        {
            // Takes summary index 0 of the cell's formula from the totaller. setCell first brings
            // a loaded grid into memory, and a null or non-numeric value stores 0.
            Value value = totaller.evaluate(totaller.getFormula(row, column, 0), row, column);
            setCell(row, column, value instanceof NumericValue ? ((NumericValue) value).getDouble() : 0);
        }
        catch (ReportDefinitionException e)
        {
            throw new TotallerException(e);
        }
        catch (IOException e)
        {
            // A failed store read is wrapped under the GridUnreadable message key of the totaller
            // resources.
            throw new TotallerException(TotallerResources.getFactory(), "GridUnreadable", e);
        }
    }

    public void writeSectionTo(Totaller totaller, ArchiveReader stream)
    {
        throw new UnsupportedOperationException();
    }

    public void readSection(ArchiveReader stream)
    {
        throw new UnsupportedOperationException();
    }

    public Totaller buildTotaller(LayoutContainer container)
    {
        throw new UnsupportedOperationException();
    }
}
