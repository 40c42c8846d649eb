/*
 * Ties a report's context to the temporary stores used while processing it. StoreProvider makes
 * one temporary file per store kind on first request, returns that same file's store on every
 * later request, and deletes them all on release.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.io.TempFile;
import com.dranetor.reports.common.storage.StoreKinds;
import com.dranetor.reports.reportdefinition.ReportDocument;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Processes a report document's data: it holds the report's context and the temporary stores its
 * parts keep data in while the document is open.
 */
public class ReportProcessor
{
    private final ReportContext reportContext;
    private final StoreProvider storeProvider = new StoreProvider();

    public ReportProcessor(ReportDocument document)
    {
        this.reportContext = new ReportContext(document);
    }

    public ReportContext getReportContext()
    {
        return reportContext;
    }

    public StoreProvider getStoreProvider()
    {
        return storeProvider;
    }

    /**
     * The temporary stores of a processor, one of each kind, made on first use; data is appended
     * at their end.
     */
    public static class StoreProvider
    {
        /**
         * An EnumMap keyed by store kind, so there is at most one file per kind; all access goes
         * through the synchronized methods.
         */
        private final Map stores = new EnumMap(StoreKinds.Kind.class);

        public synchronized RandomAccessFile createStore(StoreKinds.Kind kind) throws IOException
        {
            TempFile store = (TempFile) stores.get(kind);
            if (store == null)
            {
                store = new TempFile("JRC", ".tmp");
                stores.put(kind, store);
            }
            return store.getStore();
        }

        /**
         * Deletes the stores.
         */
        public synchronized void release() throws IOException
        {
            for (Iterator it = stores.values().iterator(); it.hasNext();)
            {
                ((TempFile) it.next()).delete();
            }
            // Clearing the map after deleting means a later createStore makes new files instead of
            // handing back deleted ones.
            stores.clear();
        }
    }
}
