/*
 * Report field that shows a binary large object: it keeps the value in memory as a BlobValue and
 * saves it as named streams inside the report document's POIFS directory. Instances come from
 * create, createWithFormula or readObject, and each is bound to a DataField2 through setFormula,
 * whose change events onChange handles. On save, writeTo writes a header record with the stream
 * ids and the base body, then storeStreams copies or writes the stream data into the document's
 * current directory entry. On load, readFrom takes the value from the report data when its query
 * field is already there, and otherwise reads the zlib stream from storage. The storage field
 * names the directory that streams are read from, so writeTo and loadStreamsFrom repoint it after
 * each save or load.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentNode;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.encryption.EncryptionConstants;
import java.io.InputStream;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.queryengine.QueryField;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.log4j.Logger;

public class BlobFieldObject extends FieldObjectBase implements ChangeListener
{

	/**
	 *	Logger for this class.
	 */
	private static final Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.BlobFieldObject");

	/**
	 * Always assigned through setFormula. That call hands the old field, the new one and this
	 * object to DataField2.replaceReference; reset passes null to release it.
	 */
	private DataField2 formula = null;
	/**
	 * Design size in twips. The default of 1440 by 1440 is one inch square; applyLayout and
	 * setSize2 replace it, and write and writeTo store it after the formula.
	 */
	private TwipSize size = new TwipSize(1440, 1440);

	/**
	 * Directory entry used as the source for stream lookups, copies and removals. It is set to the
	 * document's entry at construction, and reset() clears it to null.
	 */
	private DirectoryEntry storage = null;


	/**
	 * Read from the archive on load. writeTo sets it to true unconditionally before writing, so
	 * every record it saves carries a zlib stream id.
	 */
	private boolean hasZlibStream = false;
	/**
	 * setKey gives both ids the same number, so the two streams differ only by key name. On load
	 * they are read separately, and zlibStreamId stays 0 when the record has no trailing zlib
	 * fields.
	 */
	private int blobStreamId = 0;
	private int zlibStreamId = 0;
	private static final String zlibBlobKeyName = "zlibBLOB";
    private static final String blobKeyName = "BLOB";

    /**
     * The value of the blob.
     */
    private BlobValue blobValue; 


    // Stream options used when reading and writing the blob streams.
    private static final StorageUtil.StreamOptions defaultBlobStream;	// initialized in static block
    /**
     * Options shared by every stream this class writes or reads: encrypted, with the cipher
     * enabled and set to the library's default algorithm and mode.
     */
    static 
	{
		defaultBlobStream = new StorageUtil.StreamOptions();
		defaultBlobStream.encrypted = true;
		defaultBlobStream.cipher.enabled = true;
		defaultBlobStream.cipher.algorithm = EncryptionConstants.DEFAULT_CIPHER;
		defaultBlobStream.cipher.mode = EncryptionConstants.DEFAULT_MODE;
	}
    
    /**
     * Set the blob value.
     * @param blob The blob value.
     */
    public void setBlobValue(BlobValue blob)
    {
        blobValue = blob;
    }
    
    /**
     * Get the blob value.
     * @return The blob value.
     */
    public BlobValue getBlobValue()
    {
        return blobValue;
    }

	/**
	 * Builds a field with no formula and no stream key. The explicit check throws
	 * NullPointerException for a null section even when the assertion does not halt execution.
	 */
	public static BlobFieldObject create(ReportSection parentSection)
	{
		Object ch = null;
		Assertions.check(parentSection != null);
		if (parentSection == null)
		{
			throw new NullPointerException();
		}
		return new BlobFieldObject(parentSection);
	}

	/**
	 * Binds the formula, then takes a fresh stream id from the report document and uses it for
	 * both stream keys. The object is named from name, or gets the default name when name is null
	 * or empty.
	 */
	public static BlobFieldObject createWithFormula(ReportSection parentSection, DataField2 formula, String name)
	{
		Object ch = null;
		Assertions.check(parentSection != null && formula != null);
		if (parentSection == null || formula == null)
		{
			throw new NullPointerException();
		}
		BlobFieldObject bfo = new BlobFieldObject(parentSection);
		bfo.setFormula(formula);
		bfo.setKey(parentSection.getContext().getReportDocument().allocateStreamId());
		if (parentSection != null && name != null && name.length() > 0)
		{	
			bfo.setName(name);
		}
		else
		{ 
			bfo.assignDefaultName();
		}
		return bfo;
	}

	/**
	 * Caches the document's current directory entry, which is where existing streams are looked
	 * up.
	 */
	private BlobFieldObject(ReportSection parentSection)
	{
		super(parentSection);
		this.storage = this.getContext().getReportDocument().getDirectoryEntry();
	}
	
	/**
	 * Clears storage, releases the formula through setFormula and drops the value, all before the
	 * base reset runs.
	 */
	public void reset()
	{
		this.storage = null;
		this.setFormula(null);        
        this.setBlobValue(null);
		super.reset();
	}

	protected void setKey(int key)
	{
		blobStreamId = key;
		zlibStreamId = key;
	}
	protected String describe()
	{
		if (ReportObject.isGenericNaming())
		{
			return "Field";
		}
		return FieldObject2.describeField(this.formula);
	}
	protected int getObjectType()
	{
		return 1;
	}
	public boolean isCopyable()
	{
		return true;
	}
	public boolean isSizable()
	{
		return true;
	}
	/**
	 * Reacts only to changes of the bound formula. For change codes 2 and 4 the reference is
	 * released first, and then the context deletes this object.
	 */
	public void onChange(Object subject, ChangeType objectChange, Object info)
	{
		if (subject == this.formula)
		{
			switch (objectChange.getCode())
			{
				case 2: 
				case 4: 
				{
					setFormula(null);
					this.getContext().deleteObject(this, true); 
					break;
				}
			}
		}
	}
	public TwipSize getSize2()
	{
		return size;
	}
	public DataField2 getDataField()
	{
		return formula;
	}

	/**
	 * Every assignment goes through DataField2.replaceReference, which receives the current field,
	 * the new one and this object as the referrer, and returns the field to keep.
	 */
	void setFormula(DataField2 f)
	{
		formula = DataField2.replaceReference(formula, f, this);
	}

    /**
     * Existing streams are removed from the current storage first, so the next write stores the
     * fresh value. The formula must be a DatabaseFieldDefinition, or the cast throws.
     */
    public void refreshBlobValue()
	{
        discardStreams();
        setBlobValue(this.getContext().getReportDocument().getReportData().get(((DatabaseFieldDefinition)formula).getQueryField()));
	}

	/**
	 * Archive path that writes the base data, the formula reference and the size. Unlike writeTo,
	 * it writes no stream ids and no stream data.
	 */
	public void write(ArchiveWriter ar) throws SaveLoadException, ArchiveException 
	{
		super.write(ar);
		formula.writeReference(ar);
		size.store(ar);
	}
	
	/**
	 * Counterpart of write, reading in the same order: base, formula object, then size. The
	 * container must be a ReportSection because it is cast before being passed to the factory.
	 */
	void read(ArchiveReader ar, FieldObjectSource parentContainer) throws ArchiveException, SaveLoadException 
	{
		Assertions.check(parentContainer instanceof ReportSection );
		super.read(ar, parentContainer);
		
		ReportContext2 context = this.getContext();
		Assertions.check(context != null);

		ReportObjectFactory factory = context.getObjectFactory();
		Assertions.check(factory != null);
		
		// Read the referenced formula field.
		
		setFormula(factory.readObject(ar, (ReportSection) parentContainer));
				
		size = TwipSize.LoadFrom(ar);	
	}

	void writeTo(ArchiveWriter arw, ReportContext2 context) throws SaveLoadException, ArchiveException 
	{
		// Write the header.
		arw.startRecord(177, 1792, 1);
		super.writeTo(arw, context);
		context.getObjectFactory().writeField(formula, arw);
		size.store(arw);
		
		// Field order must match readFrom: blob id, then the flag and the zlib id. readFrom reads
		// the last two only when bytes remain in the record.
		arw.writeInt(blobStreamId);
		hasZlibStream = true;
		arw.writeBoolean(hasZlibStream);
		arw.writeInt(zlibStreamId);
		arw.endRecord();

		super.writeBody(arw, context);
		
		// Stream data is written between the body and the closing record 178, and it goes into the
		// document's directory rather than into the archive.
		storeStreams();

		arw.startRecord(178, 1792, 0);
		arw.endRecord();
		
		// After a save, the document's directory becomes the source for later copies and removals.
		// This is skipped when the document is closed, so storage keeps its previous entry.
		ReportDocument reportDef = context.getReportDocument();
		if (!reportDef.isClosed())
		{
			this.storage = reportDef.getDirectoryEntry();
		}
	}
	
	/**
	 * Builds the object on the given section; readFrom reads the archive into it.
	 */
	static ReportObject readObject(ArchiveReader ar, ReportContext2 context, ReportSection parentContainer)	throws SaveLoadException, ArchiveException 
	{
		BlobFieldObject bfo = new BlobFieldObject(parentContainer);
		bfo.readFrom(ar, context);
		return bfo;
	}
	void readFrom(ArchiveReader ar, ReportContext2 context) throws SaveLoadException, ArchiveException 
	{
		super.readFrom(ar, context);
		ReportObjectFactory factory = context.getObjectFactory();
		this.setFormula(factory.readField(ar));
		size = TwipSize.LoadFrom(ar);
		this.blobStreamId = ar.readInt();
		ReportDocument reportDef = context.getReportDocument();
		reportDef.registerStreamId(this.blobStreamId);
		
		
		// A record with no trailing bytes has no zlib fields. The flag then stays false, so
		// loadStreamsFrom reads nothing and blobValue stays null.
		if (ar.bytesRemaining() > 0)
		{
			hasZlibStream = ar.readBoolean();
			this.zlibStreamId = ar.readInt();
		}
		ar.endRecord();

		super.readBody(ar, context, this.getSection());

		ReportData reportData = reportDef.getReportData();
		
        // The cast requires the formula to be a DatabaseFieldDefinition; the query field is the
        // key into the report data.
        QueryField queryField = ((DatabaseFieldDefinition)formula).getQueryField();
		
		// A value already in the report data for this query field wins, and the stored streams are
		// removed from storage. Otherwise the stream is loaded and, if it yields a value, put into
		// the report data under the query field.
		if (reportData.contains(queryField))
		{
            this.setBlobValue(reportData.get(queryField));
			this.discardStreams();
		}
		else
		{
			// Load the streams from the report's storage.
			loadStreamsFrom(reportDef);
			// Copy the memory handle to the report data.
            if(blobValue != null)
            {
                reportData.put(queryField, this.blobValue);
            }
		}
		// Record 178 closes the object, matching the one writeTo appends after the streams.
		ar.startRecord(178, 1792, 101);
		ar.endRecord();
	}
	/**
	 * Removes the BLOB stream from storage and, when hasZlibStream is set, the zlib stream as
	 * well. The zlib removal sits in finally, so it is still attempted after the first removal
	 * throws. An IOException fails the assertion and sets the result to false.
	 */
	boolean discardStreams()
	{
		boolean rc = true;
		String blobMargin = StorageUtil.streamName(blobStreamId, blobKeyName);
		try
		{
			if (StorageUtil.hasStream(storage, blobMargin))
			{
				rc = StorageUtil.removeStream(storage, blobMargin);
			}
		}
		catch (IOException ex)
		{
			Assertions.check(false, "fail to remove stream in BLOB object: " + ex.getMessage());
			rc = false;
		}
		finally
		{
			try
			{
				String zlibMargin = StorageUtil.streamName(zlibStreamId, zlibBlobKeyName);
				if (hasZlibStream && StorageUtil.hasStream(storage, zlibMargin))
				{
					rc = StorageUtil.removeStream(storage, zlibMargin);
				}
			}
			catch (IOException ex)
			{
				Assertions.check(false, "fail to remove stream in BLOB object: " + ex.getMessage());
				rc = false;
			}
		}
		return rc;
	}
	/**
	 * Returns whether or not this object has a valid formula.
	 * 
	 * @return True if this object has a valid formula, false otherwise.
	 */
	public boolean hasValidFormula()
	{
		return ((formula != null) && formula.isValid());
	}

	/**
	 * When the base text is null or empty, falls back to the BLOBCAPITAL resource string and
	 * stores it, so later calls return it from the base class.
	 */
	public String getDisplayText() 
	{
		String ret = super.getDisplayText();
		if ((ret != null) && (ret.length() > 0))
		{
			return ret;
		}
		
		ret = this.getResourceString("BLOBCAPITAL");
		this.setDisplayText(ret);
				
		return ret;
	}
	
	/**
	 * The base class collects its formulas first, then DataField2.collectInto adds this object's
	 * bound formula to the same set.
	 */
	public void collectFormulas(Set formulas, FormulaChecker checker)
	{
		super.collectFormulas(formulas, checker);
		DataField2.collectInto(formula, formulas, checker);
	}
	
	protected void setSize2(TwipSize size)
	{
		this.size = size;
	}

	/**
	 * Copies stream key from storage into the document's current directory entry. It does nothing
	 * when the source lacks the stream or the destination already has it, so repeated saves into
	 * one directory do not overwrite. Data passes through a temporary file, which is closed and
	 * deleted in finally whether or not the copy succeeds.
	 */
	private void copyOriginalStream(String key) throws IOException
	{
		if (!StorageUtil.hasStream(storage, key)) 
		{
			// Nothing to write
			return;
		}
		DirectoryEntry newStorage = this.getContext().getReportDocument().getDirectoryEntry();
		if (StorageUtil.hasStream(newStorage, key))
		{
			// Already exists in destination. Do nothing.
			return;
		}
		
		// Copy the stream from the original storage to the new storage.
		File tempFile = null;
		RandomAccessFile outStream = null;
		try
		{
			if (log.isDebugEnabled())
			{
				StringBuffer sb = new StringBuffer("Attempting to copy the original BLOB stream '");
				sb.append(key);
				sb.append("' to new storage.");
				log.debug(sb);
			}

			DocumentEntry blob = (DocumentEntry)this.storage.getEntry(key);
			int length = blob.getSize();
			int streamId = 0;
					
			tempFile = File.createTempFile("JPE", "tmp");
			outStream = new RandomAccessFile(tempFile, "rw");

			// Starting at 0 with the entry's full size, the whole source stream goes into the
			// temporary file before being written to the destination.
			StorageUtil.copyToFile(key, streamId, length, this.storage, outStream);
			StorageUtil.writeStream(newStorage, key, outStream);
			
			if (log.isDebugEnabled())
			{
				StringBuffer sb = new StringBuffer("Successfully copied original BLOB design-time stream '");
				sb.append(key);
				sb.append("' to new storage.");
				log.debug(sb);
			}
		}		
		finally
		{
			if (outStream != null)
			{
				outStream.close();
			}
			if (tempFile != null && tempFile.exists())
			{
				tempFile.delete();
			}
		}
	}

	/**
	 * Writes blobValue's bytes, using the given stream options, into a new stream named key in the
	 * current directory entry. It is skipped when there is no value or the stream already exists,
	 * and the temporary file is released in finally as in copyOriginalStream.
	 */
	private void storeMemoryHandle(String key, StorageUtil.StreamOptions blobStreamFactory) 
		throws IOException
	{
		if (blobValue == null)
		{
			// Nothing to write
			return;
		}
		DirectoryEntry newStorage = this.getContext().getReportDocument().getDirectoryEntry();
		if (StorageUtil.hasStream(newStorage, key))
		{
			// Already exists in destination. Do nothing.
			return;
		}
		
		// Write the blob value into the new storage.
		File tempFile = null;
		RandomAccessFile outStream = null;
		try
		{
			if (log.isDebugEnabled())
			{
				StringBuffer sb = new StringBuffer("Attempting to store memory handle to BLOB design-time stream '");
				sb.append(key);
				sb.append("' in new storage.");
				log.debug(sb);
			}
						
			tempFile = File.createTempFile("JPE", "tmp");
			outStream = new RandomAccessFile(tempFile, "rw");

			StorageUtil.writeValue(blobValue.getBytes(), blobStreamFactory, outStream);
			StorageUtil.writeStream(newStorage, key, outStream);	
			
			if (log.isDebugEnabled())
			{
				StringBuffer sb = new StringBuffer("Successfully stored memory handle to BLOB design-time stream '");
				sb.append(key);
				sb.append("' in new storage.");
				log.debug(sb);
			}
		}		
		finally
		{
			if (outStream != null)
			{
				outStream.close();
			}
			if (tempFile != null && tempFile.exists())
			{
				tempFile.delete();
			}
		}
	}

	/**
	 * An existing zlib stream is copied as it is rather than re-encoded from blobValue. The plain
	 * BLOB stream is only ever copied, never created from the value. IO failures are logged and
	 * rethrown as SaveLoadException.
	 */
	private void storeStreams() throws SaveLoadException
	{
		try
		{
			// The zlib name is built from zlibStreamId. When storage has no stream under that
			// name, the in-memory value is written under it with the shared encrypted options.
			String zlibMargin = StorageUtil.streamName(zlibStreamId, zlibBlobKeyName);
			// If there is an old stream just move it over to the new storage
			if (StorageUtil.hasStream(storage, zlibMargin))
			{
				copyOriginalStream(zlibMargin);
			}
			else if (blobValue != null)
			{
				// store the memory handle.
				storeMemoryHandle(zlibMargin, this.getNullStreamFactory());
			}
			// If there is an old stream just move it over to the new storage
			String blobMargin = StorageUtil.streamName(blobStreamId, blobKeyName);
			if (StorageUtil.hasStream(storage, blobMargin))
			{
				copyOriginalStream(blobMargin);
			}
			
		}
		catch (IOException ex)
		{
			ReportLogger.logError(ex);
			throw new SaveLoadException(ReportDefinitionResources.getFactory(), "FailedToStoreBLOBDesignTimeStream", ex);
		}
	}

	/**
	 * Returns the single static options object from the static block rather than a new one, so any
	 * change to it applies to every stream.
	 */
	private StorageUtil.StreamOptions getNullStreamFactory()
	{
		return defaultBlobStream;
	}

	/**
	 * Reads the whole stream for streamId and key from storage into blobValue and returns true. It
	 * returns false and leaves blobValue unchanged when the stream is missing or openStream
	 * returns null, and the input is closed in finally.
	 */
	private boolean loadStream(int streamId, String key, StorageUtil.StreamOptions streamFactory) throws IOException
	{
		boolean rc = false;
		
		String margin = StorageUtil.streamName(streamId, key);
		InputStream inStream = null;
		if (StorageUtil.hasStream(storage, margin))
		{
			try
			{
				if (log.isDebugEnabled())
				{
					StringBuffer sb = new StringBuffer("Attempting to load BLOB design-time stream '");
					sb.append(margin);
					sb.append("' from storage.");
					log.debug(sb);
				}
				
				inStream = StorageUtil.openStream(storage, margin, 0, streamFactory);
				if (inStream != null)
				{
					blobValue = BlobValue.fromBytes(inStream.readAllBytes());
					
					if (log.isDebugEnabled())
					{
						StringBuffer sb = new StringBuffer("BLOB design-time stream '");
						sb.append(margin);
						sb.append("' loaded successfully. ");
						sb.append(blobValue.getLength());
						sb.append(" bytes.");
						log.debug(sb);
					}

					rc = true;
				}
			}
            finally
            {
                if (inStream != null)
                {
                    inStream.close();
                }
            }
		}
		return rc;
	}

	/**
	 * Points storage at the document's directory before reading, so later discardStreams and
	 * storeStreams calls use the same source. Only the zlib stream is read, and only when the
	 * archive flagged one; an IOException is logged and rethrown as SaveLoadException.
	 */
	private void loadStreamsFrom(ReportDocument reportDefinition) throws SaveLoadException
	{
		this.storage = reportDefinition.getDirectoryEntry();
		try
		{
			if (hasZlibStream)
			{
				loadStream(this.zlibStreamId, zlibBlobKeyName, this.getNullStreamFactory());
			}
		}
		catch (IOException ex)
		{
			ReportLogger.logError(ex);
			throw new SaveLoadException(ReportDefinitionResources.getFactory(), "FailedToLoadBLOBDesignTimeStream", ex);
		}
	}

	/**
	 * sz becomes the design size, while the displayed size is the span between the two points. For
	 * example, start (100, 200) and finish (1540, 1640) give 1440 by 1440.
	 */
	void applyLayout(TwipSize sz, TwipPoint makePhysicalStart, TwipPoint makePhysicalFinish)
	{
		this.setSize2(sz);
		this.setPosition(makePhysicalStart);
		this.setSize(new TwipSize(makePhysicalFinish.x - makePhysicalStart.x, makePhysicalFinish.y - makePhysicalStart.y));
	}
}
