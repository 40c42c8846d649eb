/*
 * Saves a CrossTabGridStore's grid into an in-memory archive and loads the bytes into a fresh
 * GridWriter through a new store, checking that a cell changed between two saves shows up in the
 * second.
 */
package com.dranetor.reports.dataengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.totaller.GridWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A cross-tab's grid saved into the report file and read back.
 */
class GridDataStoreTest
{
    private static byte[] save(GridDataStore store) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter archive = new ArchiveWriter(bytes, 256);
        store.save(archive);
        // The archive is closed before the store is flushed and before the bytes are taken, so the
        // record is complete in the byte array.
        archive.close();
        store.flush();
        return bytes.toByteArray();
    }

    private static GridWriter load(ReportDocument document, byte[] record) throws Exception
    {
        GridWriter grid = new GridWriter();
        // The reader's 256 matches the writer's in save.
        new CrossTabGridStore(document, grid).load(new ArchiveReader(new ByteArrayInputStream(record), 256), document);
        return grid;
    }

    @Test
    void savesTheGridInTheReportFileAndReadsItBackAfterASecondSave() throws Exception
    {
        ReportDocument document = new ReportDocument();
        // Two rows by three columns; only cells (0, 0) and (1, 2) are set before the first save.
        GridWriter grid = new GridWriter(new String[] { "East", "West" }, new String[] { "2025", "2026", "Total" });
        grid.setCell(0, 0, 10.5);
        grid.setCell(1, 2, 42);
        CrossTabGridStore store = new CrossTabGridStore(document, grid);
        assertEquals(10.5, load(document, save(store)).getCell(0, 0));
        grid.setCell(1, 1, 7);
        // applyChange comes after the edit so the second save carries the 7 at (1, 1).
        store.applyChange(null);
        byte[] record = save(store);

        GridWriter loaded = load(document, record);
        assertEquals(2, loaded.getRowCount());
        assertEquals("Total", loaded.getColumnLabel(2));
        assertEquals(10.5, loaded.getCell(0, 0));
        assertEquals(7, loaded.getCell(1, 1));
        assertEquals(42, loaded.getCell(1, 2));
        document.close();
    }
}
