/*
 * Stores a grid's saved data inside the report file and hands it to the TotallerWriter that backs
 * the grid. load reads a small archive record (capacity, buffer index, offset) into gridBuffer.
 * For capacities up to SCHEMA_LOADED, loadGrids then opens the encrypted stream at that offset,
 * reads the 28-byte header, copies the grid bytes into a GRID_DATA store and lets the writer read
 * the rest. save writes the same record and calls saveGrid, which either copies the unchanged
 * stream into a newly allocated buffer or re-serializes header, grid and proxies through a
 * temporary file and appends the encrypted result. gridBuffer, gridEntry, saveFlags and dirty are
 * shared by all of these calls, and gridWriter must be set before saved data is loaded.
 */
package com.dranetor.reports.dataengine;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.io.VFileIndex;
import java.io.DataInputStream;
import com.dranetor.reports.common.storage.StorageOutputStream;
import com.dranetor.reports.common.storage.StoreKinds;
import com.dranetor.reports.common.io.VBufferInfo;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.storage.StreamEntry;
import com.dranetor.reports.common.io.TempFile;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;
import com.dranetor.reports.totaller.TotallerWriter;

import java.io.IOException;

/**
 * GridDataStore is an abstraction for storing Grid Data.
 */
abstract class GridDataStore {
    /**
     * The owning document; the directory entry, the processor's report context, the VFileIndex and
     * the key code all come from it.
     */
    protected ReportDocument reportDefinition = null;

    /**
     * Helper buffer for loading data from or storing to report file. It holds
     * on to the loaded stream until it is set to the grid.
     */
    private VBufferInfo gridBuffer = new VBufferInfo();

    /** Reference to the report file entry where this xtab will be written out */
    DirectoryEntry gridEntry = null;

    /** Save flags to be written to the report. */
    protected int saveFlags = 2816;

    /** Will be set to true whenever a change has been applied to the grid */
    protected boolean dirty = false;

    /**
     * Grid Writer that this grid data store is backing. If null it means there
     * is no data on the report.
     */
    protected TotallerWriter gridWriter = null;

    /** Grid data read from the saved stream */
    private StorageOutputStream gridStream = null;

    /**
     * Taken once from the document's processor at construction; the constructor's cast requires
     * that processor to be a ReportProcessor.
     */
    private ReportContext reportContext = null;

    /**
     * Schema version that a saved grid stream must exceed.
     */
    static final int SCHEMA_BASE = 2048;

    /**
     * Schema version up to which the saved data gets loaded.
     */
    static final int SCHEMA_LOADED = 2304;

    /**
     * One above SCHEMA_LOADED, so a saved record with this capacity is not loaded; load zeroes its
     * index instead.
     */
    static final int SCHEMA_MODIFIED = 2305;

    /**
     * Save flags set on the data store when the grid is saved.
     */
    static final int INITIAL_SAVE_FLAGS = 2816;
    public static final int DEFAULT_SAVE_FLAGS = 2816;

    /** Schema version of the header block */
    private static final int HEADER_SCHEMA = 1536;

    /**
     * schema version for the map entries.
     */
    private static final int MAP_ENTRY_SCHEMA = 1536;

    /** Size of the serialized header in byte */
    private static final int HEADER_SIZE = 28;

    /** Key used for data encryption (placeholder) */
    private static final byte[] DEFAULT_KEY = new byte[16];

    /** Grid length of a grid without saved data */
    private static final int EMPTY_GRID = -1;

    /**
     * Create store without any data
     */
    public GridDataStore(ReportDocument rd) {
        reportDefinition = rd;
        gridEntry = reportDefinition.getDirectoryEntry();
        reportContext = ((ReportProcessor) reportDefinition.getProcessor()).getReportContext();
        // getStreamName is called during construction, so a subclass's implementation runs before
        // that subclass's own field initializers and must not depend on them.
        gridBuffer.setName(getStreamName());
    }

    /**
     * Writes a pending buffer back to the grid entry and clears it.
     */
    public void flush() {
        // An index of zero means there is no pending buffer; zeroing it after the commit makes a
        // second flush do nothing.
        if ( gridBuffer.getIndex() != 0 ) {
            reportDefinition.getVFileIndex().commit(gridBuffer, gridEntry);
            gridBuffer.setIndex(0);
        }
    }

    /**
     * We need to call this method to indicate that the grid stream is never
     * going to be loaded.
     */
    public void abandon() {
        // The writer is released before the buffer is committed; without a writer only the flush
        // happens.
        if ( gridWriter != null ) {
            gridWriter.release();
        }
        flush();
    }

    /**
     * Apply a change to the grid stream and mark this object as dirty.
     * 
     * @param fo Field/Formula that is being changed.
     */
    public void applyChange(FieldObject fo) {
        // Without a writer there is no grid data, so the change is ignored and the store is not
        // marked dirty.
        if ( gridWriter != null ) {
            gridWriter.applyChange(fo);
            dirty = true;
        }
    }

    /*
     * Methods to be implemented for representation-specific grids.
     */
    protected abstract String getStreamName();

    /*
     * Methods for grid-specific functionality.
     */
    protected void setSaveFlags(int saveFlags) {
        this.saveFlags = saveFlags;
    }

    protected StorageOutputStream getGridStream() {
        return gridStream;
    }

    protected ReportContext getReportContext() {
        return reportContext;
    }

    /*
     * Load and Save methods.
     */
    public void load(ArchiveReader arp, ReportDocument rd) throws ArchiveException {
        // The record holds an unsigned short capacity, an int buffer index and an optional int
        // offset, in the order save writes them.
        arp.startRecord(107, 1792, 101); // equivalent of beginArea
        int alleLength = arp.readUnsignedShort();
        // A zero capacity is what save records when there is no writer: its writeInt(0) begins
        // with two zero bytes, so the record is closed and nothing is loaded.
        if ( 0 == alleLength ) {
            arp.endRecord();
            return;
        }
        // The first value is kept as the buffer capacity and later compared with SCHEMA_LOADED to
        // decide whether the grid is loaded.
        gridBuffer.setCapacity(alleLength);

        // load the buffer index and pass the save flags on to the report document
        int bufferIndex = arp.readInt();
        gridBuffer.setIndex(bufferIndex);
        // The document receives this store's current saveFlags; no flags are read from the record.
        rd.setSaveFlags(saveFlags);
        // read the schema version
        if ( arp.bytesRemaining() > 0 ) {
            int schema = arp.readInt();
            gridBuffer.setOffset(schema);
        }
        arp.endRecord(); // equivalent of the endArea

        // Example: capacity 2304 loads the grid now, while 2305 or higher only zeroes the index,
        // so loadGrids and flush treat the buffer as empty.
        if ( gridBuffer.getCapacity() <= SCHEMA_LOADED ) {
            try {
                loadGrids();
            } catch ( TotallerException tex ) {
                throw new ArchiveException(tex);
            }
        } else if ( gridBuffer.getCapacity() > SCHEMA_LOADED ) {
            // just make this buffer null and keep the schema version
            // in case the user re-saves the document
            gridBuffer.setIndex(0);
        }
    }

    /**
     * Load the saved data : First load the header block then the grid data
     */
    protected void loadGrids() throws TotallerException {
        // An index of zero means there is no saved stream, so nothing is read and saveFlags keeps
        // its value.
        if ( gridBuffer.getIndex() != 0 ) {
            Assertions.check(null != gridWriter);
            DataInputStream gridInputStream = null;
            try {
                // A zero capacity is read as SCHEMA_LOADED, which passes the assertion that the
                // capacity exceeds SCHEMA_BASE.
                if ( gridBuffer.getCapacity() == 0 ) {
                    gridBuffer.setCapacity(SCHEMA_LOADED);
                }

                // We have a saved stream here
                Assertions.check(gridBuffer.getCapacity() > SCHEMA_BASE);

                // open a stream that gives decrypted data
                gridInputStream = openGridStream(gridBuffer.getName(),
                        gridBuffer.getOffset());

                // read the header that contains info about offsets
                readHeaderBlock(gridInputStream);

                // read the gridStream portion of the stream
                // and store in a temporary gridStream.
                gridStream = readGridData(gridInputStream);
                // The writer gets the copied grid bytes first and then reads from the same stream,
                // which continues right after those bytes.
                gridWriter.setGridStream(gridStream);
                gridWriter.load(gridInputStream);

                // The buffer is registered only after the writer has loaded; any earlier failure
                // skips this step.
                reportDefinition.getVFileIndex().register(gridBuffer, reportDefinition.getDirectoryEntry());
            } catch ( Exception e ) {
                // Any failure releases the writer and commits the pending buffer through abandon
                // before it is rethrown as a TotallerException.
                abandon();
                throw new TotallerException(
                        TotallerResources.getFactory(),
                        "loadGrids failed!" + e);
            } finally {
                // should close the stream just created.
                try {
                    if ( null != gridInputStream ) {
                        gridInputStream.close();
                    }
                } catch ( IOException ex ) {
                    // An exception thrown here in the finally block replaces any exception already
                    // propagating from the try.
                    throw new TotallerException(
                            TotallerResources.getFactory(),
                            "closing stream failed" + ex);
                }
            }
            // After a load the store adopts the writer's save flags, which saveGrid later compares
            // to decide whether the stream can be copied unchanged.
            saveFlags = gridWriter.getSaveFlags();
        }
    }

    /**
     * Opens the data stream with the proper decryption properties.
     * 
     * @return inputstream for the grid data
     */
    private DataInputStream openGridStream(String newName, int newSize)
            throws TotallerException {
        DataInputStream gridInputStream = null;
        try {
            StorageUtil.StreamOptions properties = new StorageUtil.StreamOptions();
            // These are the same options saveGrid builds when writing, so reading and writing use
            // the document's key code and the same cipher settings.
            properties.encrypted = true;
            properties.cipher.enabled = true;
            properties.cipher.keyCode = reportDefinition.getKeyCode();
            properties.cipher.key = DEFAULT_KEY;

            // get a stream using the special stream properties
            gridInputStream = new DataInputStream(StorageUtil.openStream(reportDefinition.getDirectoryEntry(),
                    newName, newSize, properties));
        } catch ( IOException io ) {
            // I/O failures are wrapped so callers only deal with TotallerException.
            throw new TotallerException(
                    TotallerResources.getFactory(),
                    "getGridLEDataInputStream: failed to get a grid stream", io);
        }
        return gridInputStream;
    }

    /**
     * Reads the header block from the data stream and sets up the grid writer.
     */
    private void readHeaderBlock(DataInputStream gridStream)
            throws TotallerException, IOException {
        Assertions.check(gridStream != null);
        // Header layout: short schema, short header size, int, short map-entry schema, four ints
        // and a short, 28 bytes in all, which is HEADER_SIZE.
        int schemaVersion = gridStream.readShort();
        if ( schemaVersion != HEADER_SCHEMA ) {
            throw new TotallerException(
                    TotallerResources.getFactory(),
                    " readHeaderBlock failed: schema != GridSavedDataSchema");
        }

        // The header size is stored so that extra bytes may follow the known fields; those bytes
        // are skipped at the end.
        short headerSize = gridStream.readShort();
        int rawOffset = gridStream.readInt();
        int mapEntrySchema = gridStream.readShort();
        if ( mapEntrySchema != MAP_ENTRY_SCHEMA ) {
            throw new TotallerException(
                    TotallerResources.getFactory(),
                    " readHeaderBlock failed: mapEntrySchema != GridMapEntrySchema");
        }
        int gridOffset = gridStream.readInt();

        // Fields are read strictly in stored order, so moving any read shifts every later one.
        gridWriter.setGridOffset(gridStream.readInt());

        int gridLength = gridStream.readInt();
        int gridTailOffset = gridStream.readInt();
        short gridTailLength = gridStream.readShort();

        // After setLayout, any bytes beyond HEADER_SIZE are skipped; a stored header size of 32
        // skips 4.
        gridWriter.setLayout(gridOffset, rawOffset,
                gridLength, gridTailOffset, gridTailLength);

        // skip the rest of the header
        gridStream.skip(headerSize - HEADER_SIZE);
    }

    /**
     * Write a header block to the output stream.
     */
    private void writeHeaderBlock(StorageOutputStream outputStream)
            throws TotallerException, IOException {
        Assertions.check(null != gridWriter);
        int schemaVersion = HEADER_SCHEMA;
        int headerSize = HEADER_SIZE;
        int mapEntrySchemaVersion = MAP_ENTRY_SCHEMA;

        // mark starts measuring so the final assertion can check that exactly HEADER_SIZE bytes
        // were written.
        outputStream.mark();
        // The field sizes and order match what readHeaderBlock reads: short, short, int, short,
        // four ints, short.
        outputStream.writeShort(schemaVersion);
        outputStream.writeShort(headerSize);
        outputStream.writeInt(gridWriter.getRawOffset());
        outputStream.writeShort(mapEntrySchemaVersion);
        // Counts and lengths are narrowed to int by the casts to fit the header's int fields.
        outputStream.writeInt((int) gridWriter.getMapEntryCount());
        outputStream.writeInt(gridWriter.getGridOffset());
        outputStream.writeInt((int) gridWriter.getGridLength());
        outputStream.writeInt(gridWriter.getEncodedLength());
        outputStream.writeShort(gridWriter.getSaveFlags());

        Assertions.check(outputStream.getMarkedLength() == headerSize);
    }

    /**
     * Read the segment of the input stream that contains the grid.
     */
    private StorageOutputStream readGridData(DataInputStream inputStream)
            throws IOException {
        Assertions.check(inputStream != null);

        // The grid bytes go into a store obtained from the processor's store provider for the
        // GRID_DATA kind.
        RandomAccessFile os = reportDefinition.getProcessor()
                .getStoreProvider().createStore(StoreKinds.Kind.GRID_DATA);
        // append after the current end of the store
        long fencepost = os.length();
        // Existing content is kept; the new grid starts at the old end of the store, and that
        // position is handed to the writer.
        os.seek(fencepost);

        if ( gridWriter.getGridLength() != EMPTY_GRID ) {
            // The position must stay within int range.
            Assertions.check(fencepost < 2147483647L);
            gridWriter.setGridPosition(fencepost);
            // read the data from the inputStream into the byte array
            int encryptedLength = gridWriter.getEncodedLength();
            // readFully reads exactly the encoded length and throws EOFException if the stream
            // ends first; a grid length of EMPTY_GRID copies nothing.
            byte[] gridVector = new byte[encryptedLength];
            inputStream.readFully(gridVector);
            os.write(gridVector);
        }
        // The returned stream wraps the whole store, not only the bytes appended here.
        return new StorageOutputStream(os);
    }


    /**
     * Save the grid data to the archive.
     * 
     * @param arp Writer for the report archive
     */
    void save(ArchiveWriter arp)
            throws SaveLoadException, ArchiveException {
        int options = 1792;
        VFileIndex ro = reportDefinition.getVFileIndex();
        arp.startRecord(107, options, 1); // equivalent of beginArea
        // Without a writer the record carries only a zero, which load treats as having no grid.
        if ( gridWriter == null ) {
            // We do NOT have a grid to be saved, just write out an empty
            // entry with a schema version 0.
            gridBuffer.setCapacity(0);
            arp.writeInt(0);
        } else {
            // make a backup of the grid buffer
            VBufferInfo tempBuffer = new VBufferInfo(gridBuffer);

            // make a backup of the save flags
            int oldSaveFlags = saveFlags;

            // Every save records SCHEMA_LOADED as the capacity and resets the flags to
            // INITIAL_SAVE_FLAGS, so load will read the saved grid.
            gridBuffer.setCapacity(SCHEMA_LOADED);
            saveFlags = INITIAL_SAVE_FLAGS;
            // write the schema version
            arp.writeShort(gridBuffer.getCapacity());
            DirectoryEntry de = getGridEntry();
            DirectoryEntry tempDirectory = reportDefinition.getDirectoryEntry();
            // A new slot is allocated in the grid entry; its index replaces the old one and is
            // written to the record.
            int gridOffset = ro.allocate(tempBuffer, de);
            gridBuffer.setIndex(gridOffset);
            ro.register(gridBuffer, tempDirectory);

            arp.writeInt(gridBuffer.getIndex());

            int gridDataLength = 0;
            try {
                // The returned offset is written as the record's third value, which load reads
                // back as the buffer offset.
                gridDataLength = saveGrid(tempBuffer, oldSaveFlags);
            } catch ( TotallerException e ) {
                throw new SaveLoadException(e);
            }
            arp.writeInt(gridDataLength);

            // A save-as-copy restores the buffer and flags so this store keeps referring to the
            // document's current stream; a normal save moves gridEntry to the current directory
            // entry.
            if ( reportDefinition.isSavingCopy() ) {
                // restore the buffer and the save flags
                gridBuffer = tempBuffer;
                saveFlags = oldSaveFlags;
            } else {
                gridEntry = tempDirectory;
            }
        }
        arp.endRecord(); // equivalent of the endArea
    }

    /**
     * Write out the grid if it is dirty.
     * 
     * @param fixupBuffer Buffer holding the state before the save.
     * @param oldSaveFlags Save flags to use when deciding if the grid is dirty.
     * @return where the grid's block starts in the grid stream, which load opens it at
     */
    int saveGrid(VBufferInfo fixupBuffer, int oldSaveFlags)
            throws TotallerException {

        DirectoryEntry oldEntry = gridEntry;
        DirectoryEntry tempDirectory = reportDefinition.getDirectoryEntry();
        VFileIndex documentReference = reportDefinition.getVFileIndex();
        // olddi is the stream entry for the updated buffer; its file receives the copied or newly
        // written bytes.
        StreamEntry olddi = documentReference.getEntry(gridBuffer, tempDirectory);

        // Nothing has changed since the previous save.
        if ( oldEntry == reportDefinition.getDirectoryEntry()
                && fixupBuffer.getIndex() == gridBuffer.getIndex()
                && fixupBuffer.getCapacity() == gridBuffer.getCapacity()
                && oldSaveFlags == saveFlags
                && !dirty ) {
            Assertions.check(false, "In what case can this happen?");
            return fixupBuffer.getOffset();
        }

        // Kept so that a save-as-copy can restore the dirty flag the rewrite clears, leaving the
        // change pending for a later normal save.
        boolean stringWriterWasDirty = dirty;
        int fixedUpSaveResult = 0;

        // The grid has not changed: move the existing stream over
        // instead of writing it out again.
        if ( fixupBuffer.getIndex() != 0
                && fixupBuffer.getCapacity() == gridBuffer.getCapacity()
                && saveFlags == gridWriter.getSaveFlags()
                && !dirty ) {
            try {
                StorageUtil.copyBuffer(fixupBuffer, oldEntry, gridBuffer,
                        olddi.getFile());
                Assertions.check(fixupBuffer.getLength()
                        == gridBuffer.getLength());
                // The copied bytes keep their layout, so the result is the offset held by the
                // updated buffer.
                fixedUpSaveResult = gridBuffer.getOffset();

                // A normal save commits the old buffer to its entry; a save-as-copy leaves it
                // uncommitted.
                if ( !reportDefinition.isSavingCopy() ) {
                    documentReference.commit(fixupBuffer, oldEntry);
                }
            } catch ( IOException ex ) {
                throw new TotallerException(
                        TotallerResources.getFactory(),
                        "Saving grid stream failed." + ex);
            }
        }
        // where a new xtab has been created or an existing one has been
        // modified
        else {
            // Otherwise the grid is re-serialized with the store's current flags.
            gridWriter.setSaveFlags(saveFlags);
            try {
                // The file's length before the append is where the new encrypted block starts; it
                // becomes both the buffer offset and the return value.
                long rawobjectlen = olddi.getFile().length();

                // get a temp file to write to
                TempFile tempFile =
                        new TempFile("JRC", ".xtab");
                StorageOutputStream outputStream =
                        new StorageOutputStream(tempFile.getStore());

                // Write out the headerBlock first.
                writeHeaderBlock(outputStream);

                // write out the grid now serializing directly onto the
                // outputStream.
                gridWriter.writeGrid(outputStream);

                // Proxies follow the grid in the same temporary stream.
                gridWriter.writeProxies(outputStream);

                // rewrite the header block with the values now known.
                tempFile.getStore().seek(0);
                // The header is written once as a placeholder and again after seeking the store
                // back to 0, when the writer knows the final offsets and lengths; both passes
                // write HEADER_SIZE bytes.
                writeHeaderBlock(outputStream);

                // Set the properties
                StorageUtil.StreamOptions properties =
                        new StorageUtil.StreamOptions();
                properties.encrypted = true;
                properties.cipher.enabled = true;
                properties.cipher.keyCode = reportDefinition.getKeyCode();
                properties.cipher.key = DEFAULT_KEY;

                // Now encrypt the outputStream and write it back to the buffer
                int uncryptedSize =
                        StorageUtil.copy(tempFile.getStore(),
                                0,
                                tempFile.getStore().length(),
                                properties,
                                olddi.getFile());

                // The whole temporary file has been encrypted and appended to the entry's file;
                // its unencrypted size becomes the buffer length.
                gridBuffer.setOffset((int) rawobjectlen);

                fixedUpSaveResult = (int) rawobjectlen;

                gridBuffer.setLength(uncryptedSize);
                outputStream.close();

                // destroy and free up the temp file.
                tempFile.delete();
            } catch ( IOException ex ) {
                throw new TotallerException(TotallerResources.getFactory(),
                        "Saving grid stream failed." + ex);
            }

            // Cleared only after the rewrite succeeds; a failure leaves pending changes marked
            // dirty.
            dirty = false;
        }

        // A save-as-copy puts the pre-save buffer back and restores dirty, so the in-memory
        // document still refers to its earlier stream.
        if ( reportDefinition.isSavingCopy() ) {
            gridBuffer = fixupBuffer;
            dirty = stringWriterWasDirty;
        } else {
            gridEntry = tempDirectory;
        }

        return fixedUpSaveResult;
    }

    public DirectoryEntry getGridEntry() {
        return gridEntry;
    }

    public void setGridEntry(DirectoryEntry gridEntry) {
        this.gridEntry = gridEntry;
    }
}
