// Stand-in for the report application server (a separate host program that is not rebuilt): the
// documents it keeps and the folder its report files are in.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state. Report files are the XML of a ReportDocument, named relative to the report
 * folder. The server holds at most MAX_DOCUMENTS documents at once, its licence limit. With a
 * document it keeps the rows of the data sets that became its tables, by table alias.
 */
public final class ServerState
{
    public static final int MAX_DOCUMENTS = 5;

    private final File reportFolder;
    private final Map documents = new HashMap();
    private final Map paths = new HashMap();
    private final Map rows = new HashMap();
    private int lastID = 0;

    ServerState(File reportFolder)
    {
        this.reportFolder = reportFolder;
        reportFolder.mkdirs();
    }

    synchronized String add(ReportDocument document)
    {
        String id = Integer.toString(++lastID);
        document.setRemoteID(id);
        documents.put(id, document);
        return id;
    }

    synchronized List documents()
    {
        return new ArrayList(documents.values());
    }

    public synchronized int documentCount()
    {
        return documents.size();
    }

    /**
     * The document of the request, or null when the server holds none under that id.
     */
    synchronized ReportDocument document(String id)
    {
        return (ReportDocument) documents.get(id);
    }

    synchronized void replace(String id, ReportDocument document)
    {
        document.setRemoteID(id);
        documents.put(id, document);
        rows.remove(id);
    }

    synchronized void remove(String id)
    {
        documents.remove(id);
        paths.remove(id);
        rows.remove(id);
    }

    /**
     * The rows kept with the document: a Rowset by the alias of its table.
     */
    synchronized Map rows(String id)
    {
        if (!rows.containsKey(id))
            rows.put(id, new HashMap());
        return (Map) rows.get(id);
    }

    synchronized String path(String id)
    {
        return (String) paths.get(id);
    }

    synchronized void setPath(String id, String path)
    {
        paths.put(id, path);
    }

    File file(String path)
    {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(reportFolder, path);
    }

    ReportDocument read(String path) throws Exception
    {
        try (InputStream in = new FileInputStream(file(path)))
        {
            return (ReportDocument) new XMLObjectSerializer().load(in);
        }
    }

    void write(ReportDocument document, String path) throws Exception
    {
        try (OutputStream out = new FileOutputStream(file(path)))
        {
            new XMLObjectSerializer().save(document, out);
        }
    }
}
