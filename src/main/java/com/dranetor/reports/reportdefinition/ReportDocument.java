/*
 * Keeps a report in a POIFS compound storage: the main report's definition is a ReportDefinition
 * stream at the root, and each subreport's is the same stream inside its own SubreportN directory.
 * Loading reads the root stream first and then every directory that holds such a stream; saving
 * writes the main stream, then each subreport's, before POI writes the whole file system. A
 * subreport has no file system of its own and shares the main report's key code and VFileIndex,
 * while the savingCopy flag lives only on the main report. Stream ids come from a counter that
 * registerStreamId pushes past ids read back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ReportDocumentBase;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.VFileIndex;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.dataengine.ReportProcessor;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * A report document: the report definition (its ReportContext2) together with the storage the
 * document keeps its embedded streams in, its subreports, its report date and its modified flag.
 * A main report owns its subreports; a subreport keeps its streams in a directory of the main
 * report's storage and shares its key code.
 */
public class ReportDocument extends ReportDocumentBase
{
    /** The stream of the storage that holds the report definition. */
    private static final String DEFINITION_STREAM = "ReportDefinition";
    /**
     * Buffer size given to both the reader and the writer of the definition stream.
     */
    private static final int BUFFER_SIZE = 4096;
    /** The start of the names of the subreports' directories in the main report's storage. */
    private static final String SUBREPORT_STORAGE = "Subreport";
    private static final Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportDocument");

    /**
     * Null for a main report; isMainReport and getMainDocument rely on this.
     */
    private final ReportDocument mainDocument;
    private final ReportContext2 context;
    private final List subreports = new ArrayList();
    /**
     * Set only on a main report; subreports hold null, and close releases the storage only through
     * this field.
     */
    private final POIFSFileSystem fileSystem;
    private final DirectoryEntry directory;
    /**
     * Not final because readDefinition replaces the random starting value with the stored one.
     */
    private int keyCode;
    private final VFileIndex vFileIndex;
    private String name = "";
    private boolean modified;
    private DateTimeValue reportDateTime;
    private boolean reportDateTimeLocked;
    private int nextStreamId = 1;
    /**
     * Highest number used in a SubreportN directory name; it only grows, so a removed subreport's
     * number is never reused.
     */
    private int subreportsCreated;
    private boolean closed;
    private boolean savingCopy;
    private final ReportData reportData = new ReportData();
    private final SubreportModes options = new SubreportModes();
    private ReportProcessor processor;
    private int saveFlags;

    /**
     * Creates an empty main report: no groups, the standard areas with one section each, and an
     * empty storage.
     */
    public ReportDocument()
    {
        // A new report starts from an empty POIFS storage whose root becomes its directory.
        this(new POIFSFileSystem());
    }

    /**
     * Reads a report document that save wrote: its storage, and the report definition from it.
     *
     * @throws SaveLoadException where the stream holds no report document
     */
    public ReportDocument(InputStream in) throws SaveLoadException
    {
        // The delegated constructor draws a random key code, which readDefinition then overwrites
        // with the stored one.
        this(openStorage(in));
        // Must run before the loop: each subreport constructor copies the main report's key code,
        // which must already be the loaded one.
        readDefinition();
        for (Iterator i = directory.getEntries(); i.hasNext();)
        {
            Object entry = i.next();
            // Only directories that hold a ReportDefinition stream are taken as subreports; other
            // entries are skipped.
            if (entry instanceof DirectoryEntry && ((DirectoryEntry) entry).hasEntry(DEFINITION_STREAM))
            {
                ReportDocument subreport = new ReportDocument(this, (DirectoryEntry) entry);
                subreport.readDefinition();
                subreports.add(subreport);
                // Takes the number after the prefix, e.g. Subreport3 gives 3, so the counter ends
                // at the highest number read and createSubreport continues after it.
                int number = Integer.parseInt(subreport.directory.getName().substring(SUBREPORT_STORAGE.length()));
                subreportsCreated = Math.max(subreportsCreated, number);
            }
        }
    }

    /**
     * Reads the name, the key code and the report definition that writeDefinition wrote.
     */
    private void readDefinition() throws SaveLoadException
    {
        try
        {
            ArchiveReader reader = StorageUtil.openReader(directory, DEFINITION_STREAM, BUFFER_SIZE, false);
            name = reader.readString();
            keyCode = reader.readInt();
            // Reads the rest of the stream, after the name and key code, in the same order that
            // context.save wrote it.
            context.load(reader);
            reader.close();
        }
        catch (IOException e)
        {
            throw new SaveLoadException(e);
        }
    }

    private static POIFSFileSystem openStorage(InputStream in) throws SaveLoadException
    {
        try
        {
            return new POIFSFileSystem(in);
        }
        catch (IOException e)
        {
            throw new SaveLoadException(e);
        }
    }

    private ReportDocument(POIFSFileSystem fileSystem)
    {
        this.mainDocument = null;
        this.fileSystem = fileSystem;
        this.directory = fileSystem.getRoot();
        // Each new main report gets its own random key code, which its subreports inherit.
        this.keyCode = new SecureRandom().nextInt();
        this.vFileIndex = new VFileIndex();
        this.context = new ReportContext2(this);
    }

    private ReportDocument(ReportDocument mainDocument, DirectoryEntry directory)
    {
        this.mainDocument = mainDocument;
        this.fileSystem = null;
        this.directory = directory;
        // Taken at construction, so a subreport keeps the key code the main report has at that
        // moment.
        this.keyCode = mainDocument.keyCode;
        // The same index object is shared, not copied, so buffers registered through either
        // document are seen by both.
        this.vFileIndex = mainDocument.vFileIndex;
        this.context = new ReportContext2(this);
    }

    /**
     * Writes the report definition of the document and its subreports into the document's
     * storage, then the storage to out.
     */
    public void save(OutputStream out) throws SaveLoadException
    {
        try
        {
            writeDefinition();
            // Writes the whole storage, including the subreports' directories and any other
            // streams the report keeps there.
            fileSystem.writeFilesystem(out);
        }
        catch (IOException e)
        {
            throw new SaveLoadException(e);
        }
        // Reached only when both steps succeeded; only this document's flag is cleared, not its
        // subreports'.
        setModified(false);
    }

    /**
     * Writes the name, the key code and the report definition of this document, then of each of
     * its subreports, as a stream of the document's directory.
     */
    private void writeDefinition() throws SaveLoadException, IOException
    {
        // Opens the stream in this document's own directory, so for a subreport it lands in its
        // SubreportN directory.
        ArchiveWriter writer = StorageUtil.openWriter(directory, DEFINITION_STREAM, BUFFER_SIZE, false, false);
        writer.writeString(name);
        writer.writeInt(keyCode);
        context.save(writer);
        writer.close();
        // Subreports are written one level down only; createSubreport accepts only a main report,
        // so their own lists stay empty.
        for (Iterator i = subreports.iterator(); i.hasNext();)
        {
            ((ReportDocument) i.next()).writeDefinition();
        }
    }

    public ReportContext2 getContext()
    {
        return context;
    }

    public String getName()
    {
        return name;
    }

    /**
     * A null name is kept as the empty name, the name of a main report.
     */
    public void setName(String name)
    {
        // Stores null as the empty name so findSubreport can compare names without a null check.
        this.name = (name == null) ? "" : name;
    }

    public boolean isMainReport()
    {
        return mainDocument == null;
    }

    /**
     * The main report of a subreport; a main report is its own main document.
     */
    public ReportDocument getMainDocument()
    {
        return (mainDocument == null) ? this : mainDocument;
    }

    /**
     * Creates an empty subreport of this main report, with its own directory in the main
     * report's storage, and adds it to the subreports. It is unnamed until setName.
     */
    public ReportDocument createSubreport() throws SaveLoadException
    {
        Assertions.check(isMainReport(), "Failed Assert: isMainReport ()");
        DirectoryEntry subDirectory;
        try
        {
            // The pre-increment gives the first subreport Subreport1; after a load that found
            // Subreport1 to Subreport3, the next is Subreport4.
            subDirectory = directory.createDirectory(SUBREPORT_STORAGE + (++subreportsCreated));
        }
        catch (IOException e)
        {
            throw new SaveLoadException(e);
        }
        ReportDocument subreport = new ReportDocument(this, subDirectory);
        subreports.add(subreport);
        setModified(true);
        return subreport;
    }

    public int getSubreportCount()
    {
        return subreports.size();
    }

    public ReportDocument getSubreport(int index)
    {
        return (ReportDocument) subreports.get(index);
    }

    /**
     * The data interface of the document's report: its database tables and their links.
     */
    public DataInterface getDataInterface()
    {
        return context.getDataInterface();
    }

    public void setDataInterface(DataInterface dataInterface)
    {
        context.setDataInterface(dataInterface);
    }

    /**
     * The subreport of this document with the given name, compared without regard to case, or
     * null.
     */
    public ReportDocument findSubreport(String name)
    {
        for (Iterator i = subreports.iterator(); i.hasNext();)
        {
            ReportDocument subreport = (ReportDocument) i.next();
            // A null name matches nothing, because equalsIgnoreCase(null) is false.
            if (subreport.getName().equalsIgnoreCase(name))
            {
                return subreport;
            }
        }
        return null;
    }

    /**
     * Removes the subreport and the directory that holds its streams. A document that is not a
     * subreport of this one is ignored.
     */
    public void removeSubreport(ReportDocumentBase subreport)
    {
        // The list's remove returns false for a document that is not a subreport of this one, so
        // nothing is deleted and the modified flag stays as it is.
        if (!subreports.remove(subreport))
        {
            return;
        }
        try
        {
            // The cast holds because only ReportDocument instances are ever added to the list.
            deleteEntries(((ReportDocument) subreport).directory);
        }
        catch (IOException e)
        {
            // A storage failure is logged, not thrown: the subreport has already left the list and
            // the document is still marked modified.
            logger.warn("Failed to remove the storage of subreport " + ((ReportDocument) subreport).getName(), e);
        }
        setModified(true);
    }

    private static void deleteEntries(DirectoryEntry entry) throws IOException
    {
        // Collects the children first, so the deletes below do not run while the directory's own
        // entry iterator is still in use.
        List children = new ArrayList();
        for (Iterator i = entry.getEntries(); i.hasNext();)
        {
            children.add(i.next());
        }
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            Object child = i.next();
            if (child instanceof DirectoryEntry)
            {
                deleteEntries((DirectoryEntry) child);
            }
            else
            {
                ((org.apache.poi.poifs.filesystem.Entry) child).delete();
            }
        }
        // The directory is deleted last, because POIFS deletes a directory only once it is empty.
        entry.delete();
    }

    /**
     * The report object of this document with the given name, searched section by section, or
     * null.
     */
    public ReportObject findObjectByName(String name)
    {
        // Searches only this document's sections; objects of its subreports are not considered.
        for (Iterator i = context.getSectionList().iterator(); i.hasNext();)
        {
            ReportSection section = (ReportSection) i.next();
            for (int j = 0; j < section.getObjectCount(); j++)
            {
                ReportObject object = section.getObject(j);
                // The argument must be non-null; calling getName here may give an unnamed object
                // its default name during the search.
                if (name.equals(object.getName()))
                {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Tells the listeners of this document of a change.
     */
    public void fireChange(ChangeType change, Object info)
    {
        super.fireChange(change, info);
    }

    /**
     * The blob values of the report's database fields held in memory.
     */
    public ReportData getReportData()
    {
        return reportData;
    }

    /**
     * The document's subreport options: a subreport's mode, or the mode of the subreports a main
     * report makes.
     */
    public SubreportModes getOptions()
    {
        return options;
    }

    /**
     * True while the report is written as a copy: its objects then keep the storage they have
     * rather than taking the entries just written. A subreport answers for its main report.
     */
    public boolean isSavingCopy()
    {
        // Asked of a subreport, this reads the main report's flag, so one setting covers the whole
        // report during a copy.
        return getMainDocument().savingCopy;
    }

    public void setSavingCopy(boolean savingCopy)
    {
        getMainDocument().savingCopy = savingCopy;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /**
     * The date and time the report prints as its report date: the one set, or now when none is
     * set.
     */
    public DateTimeValue getReportDateTime()
    {
        // With no date set, each call returns a new current time, so two calls can differ.
        return (reportDateTime == null) ? DateTimeValue.now() : reportDateTime;
    }

    /**
     * True when the report date stays as set rather than following the time of printing.
     */
    public boolean isReportDateTimeLocked()
    {
        return reportDateTimeLocked;
    }

    /**
     * A null date clears the set date, so the report prints with the current date again.
     */
    public void setReportDateTime(DateTimeValue dateTime, boolean locked)
    {
        // Marks the document modified even when the date and lock are unchanged.
        this.reportDateTime = dateTime;
        this.reportDateTimeLocked = locked;
        setModified(true);
    }

    /**
     * The processor of the document's data, made on first use.
     */
    public synchronized ReportProcessor getProcessor()
    {
        // Synchronized so that threads asking at the same time for the first time share one
        // processor.
        if (processor == null)
        {
            processor = new ReportProcessor(this);
        }
        return processor;
    }

    /**
     * The save flags the document's saved data was written with.
     */
    public void setSaveFlags(int saveFlags)
    {
        this.saveFlags = saveFlags;
    }

    /**
     * The directory of the document's storage that holds its embedded streams and storages.
     */
    public DirectoryEntry getDirectoryEntry()
    {
        return directory;
    }

    /**
     * Closes the document: a main report releases its storage, with the storages of its
     * subreports; afterwards the streams of the document can no longer be read.
     */
    public void close() throws IOException
    {
        // A second close returns at once, whether or not the first one completed.
        if (closed)
        {
            return;
        }
        // Subreports close first; they hold no file system, so for them closing only sets their
        // flag and releases their processor's store.
        for (Iterator i = subreports.iterator(); i.hasNext();)
        {
            ((ReportDocument) i.next()).close();
        }
        // Set before the releases below, so if one of them throws, the document still counts as
        // closed.
        closed = true;
        if (processor != null)
        {
            processor.getStoreProvider().release();
        }
        if (fileSystem != null)
        {
            fileSystem.close();
        }
    }

    public boolean isClosed()
    {
        return closed;
    }

    /**
     * The index of the buffers of the document's saved data; a subreport shares the one of its
     * main report.
     */
    public VFileIndex getVFileIndex()
    {
        return vFileIndex;
    }

    /**
     * The key code the cipher of the document's saved data is keyed with; a subreport uses the
     * one of its main report.
     */
    public int getKeyCode()
    {
        return keyCode;
    }

    /**
     * A stream id no other stream of the document uses.
     */
    public int allocateStreamId()
    {
        // Post-increment: the first call returns 1, then 2 and so on.
        return nextStreamId++;
    }

    /**
     * Records a stream id read from the document, so allocateStreamId does not hand it out again.
     */
    public void registerStreamId(int id)
    {
        // Ids at or below the counter leave it alone: with the counter at 4, registering 7 moves
        // it to 8, while registering 3 changes nothing.
        if (id >= nextStreamId)
        {
            nextStreamId = id + 1;
        }
    }
}
