/*
 * Tests IndexedTotaller, which maps a key of two numbers plus a cross-tab to a totaller entry.
 * Each test builds a report document, inserts a cross-tab into the first header section, and uses
 * that object in every key. The tests check range lookup, exact lookup, and that flushing writes
 * the entries to an archive while keeping them in memory.
 */
package com.dranetor.reports.totaller.cursor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.InsertCrossTabObjectCommand;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.totaller.Totaller;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * A cross-tab's totallers kept by group level and record: by range of records or by exact record,
 * in memory and in a storage stream.
 */
class IndexedTotallerTest
{
    @Test
    void findsTheTotallerOfTheRecordsAKeyCovers() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportSection header = document.getContext().getAreaAtLevel(0).getHeader().getSection(0);
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        ChartDataSource crossTab = (ChartDataSource) header.getObject(0);
        // The proxy answers every call with null, so the assertions depend only on its identity.
        Totaller totaller = (Totaller) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Totaller.class },
            (proxy, method, args) -> null);

        IndexedTotaller ranges = new IndexedTotaller();
        ranges.put(new IndexedTotaller.IndexKey(1, 3, crossTab), null, 3, 40);
        ranges.put(new IndexedTotaller.IndexKey(1, 6, crossTab), totaller, 2, 80);
        // Putting key (1, 3) a second time supplies the totaller. The -1 values leave the earlier
        // offset 40 in place, as the assertion on found.offsetToGrid shows.
        ranges.put(new IndexedTotaller.IndexKey(1, 3, crossTab), totaller, -1, -1);
        ranges.setSource(new StreamStorage());
        // The third put argument acts as a record count here: 3 from record 3 covers 3 to 5, so
        // record 5 falls in the first entry.
        TotallerEntry found = ranges.find(new IndexedTotaller.IndexKey(1, 5, crossTab));
        assertSame(totaller, found.totaller);
        assertEquals(40, found.offsetToGrid);
        // With a count of 2, the entry starting at 6 covers 6 and 7; record 8 is past both ranges.
        assertEquals(80, ranges.find(new IndexedTotaller.IndexKey(1, 7, crossTab)).offsetToGrid);
        assertNull(ranges.find(new IndexedTotaller.IndexKey(1, 8, crossTab)));
        // A different first key value finds nothing, even though record 4 lies inside a stored
        // range.
        assertNull(ranges.find(new IndexedTotaller.IndexKey(2, 4, crossTab)));

        IndexedTotaller exact = new IndexedTotaller(IndexedTotaller.MATCH_EXACT);
        exact.put(new IndexedTotaller.IndexKey(1, 3, crossTab), totaller, 3, 40);
        // In exact mode, only the stored key (1, 3) matches; a record inside the range does not.
        assertNull(exact.find(new IndexedTotaller.IndexKey(1, 4, crossTab)));
        assertEquals(40, exact.find(new IndexedTotaller.IndexKey(1, 3, crossTab)).offsetToGrid);
    }

    @Test
    void flushWritesTheEntriesAndKeepsThem() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportSection header = document.getContext().getAreaAtLevel(0).getHeader().getSection(0);
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        ChartDataSource crossTab = (ChartDataSource) header.getObject(0);
        IndexedTotaller ranges = new IndexedTotaller();
        ranges.put(new IndexedTotaller.IndexKey(1, 3, crossTab), null, 3, 40);
        ranges.put(new IndexedTotaller.IndexKey(1, 6, crossTab), null, 2, 80);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ranges.flush(new ArchiveWriter(out, 64));
        // Two entries give 32 bytes, so each entry takes 16 bytes in the archive.
        assertEquals(32, out.size());
        assertEquals(2, ranges.getCapacity());
        // Lookup still works after flush, so the written entries stay in memory.
        assertEquals(80, ranges.find(new IndexedTotaller.IndexKey(1, 7, crossTab)).offsetToGrid);
    }
}
