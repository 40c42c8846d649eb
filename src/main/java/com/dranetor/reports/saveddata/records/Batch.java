/*
 * Keeps one batch of fixed-length items as a single byte array that is either read from an
 * encrypted stream in a storage directory or allocated empty, and that can then be moved out of
 * memory into a spill file. getBuffer loads the bytes on first use and at once asks the batch's
 * Spiller to spill them; from then on item reads go through getItemBuffer2, which takes the item
 * from memory while it is still there and from the spill file at spillInfo.offset afterwards.
 * saveTo writes header, index and item bytes, in that order, and copies them out encrypted with
 * the layout's key and an IV built from this batch's own counts; load reads the same three
 * sections back in the same order. Spillers are shared round-robin from a pool of three daemon
 * threads, so buffer and spillInfo are read and changed from more than one thread.
 */
package com.dranetor.reports.saveddata.records;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.TempFile;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.io.StreamFormat;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Subclasses decide how an item's bytes become a BatchRecord and how a value is stored, through
 * loadItem, readItem and storeItem.
 */
public abstract class Batch
{
	private static final Logger logger;
	private Spiller spiller;
	private BatchHeader header;
	/**
	 * Volatile because a background spiller thread sets it to null once the bytes are in the spill
	 * file; readers copy it to a local once and test only that copy.
	 */
	private volatile byte[] buffer;
	/**
	 * One unsigned 16-bit value per item, filled by readIndex; stays null when the stored index
	 * size was zero.
	 */
	private int[] indices;
	private boolean readOnly;
	private RecordBatch layout;
	private int batchNumber;
	private String name;
	private DirectoryEntry directory;
	/**
	 * Non-null once a spill has been requested; set by the nested spillers and put back to null
	 * when creating or writing the spill file fails, which sends reads back to the in-memory
	 * buffer.
	 */
	SpillInfo spillInfo;
	/**
	 * Set only by dispose; appendToSpill checks it under the batch lock and then writes nothing.
	 */
	private boolean spilled;

	/**
	 * A spiller is taken from the pool for every batch, even one that never spills; a null name
	 * means there is no stored stream to load from.
	 */
	Batch(final RecordBatch layout, final int batchNumber, final boolean readOnly, final String name, final DirectoryEntry directory, final BatchHeader notes) {
		this.spiller = null;
		this.name = "";
		this.directory = null;
		this.spillInfo = null;
		this.spilled = false;
		this.layout = layout;
		this.batchNumber = batchNumber;
		this.readOnly = readOnly;
		this.name = name;
		this.directory = directory;
		this.header = notes;
		this.spiller = SpillerPool.nextSpiller();
	}

	RecordBatch getLayout() {
		return this.layout;
	}

	BatchHeader getHeader() {
		return this.header;
	}

	DirectoryEntry getDirectory() {
		return this.directory;
	}

	void setName(final String name) {
		this.name = name;
	}

	void setDirectory(final DirectoryEntry directory) {
		this.directory = directory;
	}

	int getBatchNumber() {
		return this.batchNumber;
	}

	int getItemCount() {
		return this.header.getItemCount();
	}

	int getItemSize() {
		return this.header.getItemSize();
	}

	/**
	 * The caller must use the returned array: the one passed in is reused only when it holds at
	 * least one item, otherwise a new one is made. With an item length of 12, item 3 is bytes 36
	 * to 47 of the buffer.
	 */
	byte[] getItemBuffer2(final int n, final byte[] array) throws SavedDataException {
		final int itemLength = this.header.getItemLength();
		if (this.spillInfo != null) {
			return this.spiller.getSpilledItem(this, n, array);
		}
		byte[] array2;
		if (array == null || array.length < itemLength) {
			array2 = new byte[itemLength];
		}
		else {
			array2 = array;
		}
		System.arraycopy(this.getBuffer(), n * itemLength, array2, 0, itemLength);
		return array2;
	}

	/**
	 * Three cases: bytes already in memory are returned as is; a named batch is read from its
	 * stored stream and then handed over for spilling; an unnamed batch gets a new zeroed array
	 * sized for its full capacity.
	 */
	byte[] getBuffer() throws SavedDataException {
		try {
			final byte[] buffer = this.buffer;
			if (this.spillInfo != null) {
				Assertions.check(false, "The batch was spilled to disk. All access to batch items should be through getItemBuffer().");
				return this.readSpilled();
			}
			if (buffer != null) {
				return buffer;
			}
			if (this.name != null) {
				this.load();
				// Read before scheduleSpill, because a SyncSpiller sets the field to null inside
				// that call; the local reference stays usable afterwards.
				final byte[] buffer2 = this.buffer;
				this.scheduleSpill();
				return buffer2;
			}
			Assertions.check(this.header.getItemCount() == 1, "The batch header item count is != 1.");
			// Room for every slot, not just the used ones: item size 20 and capacity 100 give 2000
			// bytes.
			this.buffer = new byte[this.layout.getItemSize() * this.layout.getBatchCapacity()];
			return this.buffer;
		}
		catch (IOException obj) {
			Batch.logger.error("Failed to load batch from storage.");
			throw new SavedDataException(SavedDataResources.getFactory(), "FailedToLoadBatch", obj);
		}
	}

	/**
	 * Fills the given record through readItem when there is one, so a caller can reuse a record
	 * across items; otherwise loadItem builds a new one.
	 */
	BatchRecord loadItemInto(final int n, final BatchRecord batchRecord) throws SavedDataException {
		if (batchRecord != null) {
			return this.readItem(n, batchRecord);
		}
		return this.loadItem(n);
	}

	abstract BatchRecord loadItem(final int p0) throws SavedDataException;

	abstract BatchRecord readItem(final int p0, final BatchRecord p1) throws SavedDataException;

	/**
	 * Moves the last item into slot n and shifts items n onward up by one slot. With five items A
	 * B C D E and n = 1 the order becomes A E B C D; the last item is saved first because the
	 * shift overwrites its slot.
	 */
	void moveLastItemTo(final int n) throws SavedDataException {
		final byte[] buffer = this.getBuffer();
		final int itemCount = this.getItemCount();
		final int itemSize = this.layout.getItemSize();
		final byte[] dest = new byte[itemSize];
		System.arraycopy(buffer, (itemCount - 1) * itemSize, dest, 0, itemSize);
		System.arraycopy(buffer, n * itemSize, buffer, (n + 1) * itemSize, (itemCount - n - 1) * itemSize);
		System.arraycopy(dest, 0, buffer, n * itemSize, itemSize);
	}

	/**
	 * Layout on the stream: value kind code as a short, then item count, item size and batch
	 * capacity as ints; readHeader must read them in this same order.
	 */
	void writeHeader(final ArchiveWriter writer) throws IOException {
		final int itemCount = this.header.getItemCount();
		final int itemSize = this.layout.getItemSize();
		final int batchCapacity = this.layout.getBatchCapacity();
		writer.writeShort(this.layout.getValueKind().getCode());
		writer.writeInt(itemCount);
		writer.writeInt(itemSize);
		writer.writeInt(batchCapacity);
	}

	void readHeader(final ArchiveReader reader) throws IOException {
		// The code is read to move past it; the kind it maps to is not kept or compared.
		ValueKind.fromCode(reader.readUnsignedShort());
		final int itemCount = reader.readInt();
		final int itemSize = reader.readInt();
		final int batchSize = reader.readInt();
		Assertions.check(itemCount == this.header.getItemCount(), "The batch item count from the dataStream != the batch header's item count.");
		Assertions.check(itemSize == this.layout.getItemSize(), "The batch item size from the dataStream != the batch header's item size.");
		Assertions.check(batchSize == this.layout.getBatchCapacity(), "The batch size from the dataStream != the batch header's batch size.");
	}

	/**
	 * The index section is always 4 + 2 × itemCount bytes: either the count and one short per
	 * index, or a zero count followed by itemCount two-byte zero placeholders. For three items
	 * that is 10 bytes either way, so the item bytes always start at the same place.
	 */
	void writeIndex(final ArchiveWriter writer) throws IOException {
		final int itemCount = this.header.getItemCount();
		if (itemCount <= 0 || this.indices == null) {
			writer.writeInt(0);
			for (int i = 0; i < itemCount; ++i) {
				writer.writeBytes(new byte[2], 0, 2);
			}
		}
		else {
			writer.writeInt(itemCount);
			for (int j = 0; j < this.indices.length; ++j) {
				writer.writeShort(this.indices[j]);
			}
		}
	}

	/**
	 * A zero size means placeholders were written, so they are skipped and indices stays as it
	 * was.
	 */
	void readIndex(final ArchiveReader reader) throws IOException {
		final int indexSize = reader.readInt();
		if (indexSize > 0) {
			Assertions.check(indexSize == this.header.getItemCount(), "The index size from the dataStream != the batch header's item count.");
			this.indices = new int[indexSize];
			for (int i = 0; i < this.indices.length; ++i) {
				this.indices[i] = reader.readUnsignedShort();
			}
		}
		else {
			reader.skip(this.header.getItemCount() * 2);
		}
	}

	void readBuffer(final ArchiveReader reader) throws IOException {
		// Only the used items are read, itemLength × itemCount bytes, not the full capacity.
		this.buffer = reader.readBytes(this.header.getItemLength() * this.header.getItemCount());
	}

	/**
	 * The array is passed to the spiller as a scratch buffer when the bytes live only in the spill
	 * file.
	 */
	void writeBuffer(final ArchiveWriter writer, final byte[] array) throws IOException, SavedDataException {
		final byte[] buffer = this.buffer;
		if (buffer != null) {
			writer.writeBytes(buffer);
		}
		else {
			this.spiller.writeSpilledBatch(this, writer, array);
		}
	}

	/**
	 * Decrypts with the same key and IV that saveTo encrypted with; the IV includes the item
	 * count, so the header must hold the count that was in force when the batch was saved. The
	 * reader is closed even when a read fails.
	 */
	void load() throws IOException {
		final StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
		options.encrypted = true;
		options.cipher.enabled = true;
		options.cipher.key = this.getKey();
		options.cipher.iv = this.buildIv();
		final ArchiveReader reader = new ArchiveReader(StorageUtil.openStream(this.directory, this.name, this.header.getStreamLength(), options), 4096);
		try {
			this.readHeader(reader);
			this.readIndex(reader);
			this.readBuffer(reader);
		}
		finally {
			reader.close();
		}
	}

	/**
	 * The target's file position is recorded before writing, so only this batch's bytes, from that
	 * position to the end of the store, are encrypted and copied into the context file; the result
	 * is whatever StorageUtil.copy returns.
	 */
	int saveTo(final TempFile context, final TempFile target, final byte[] array) throws IOException, SavedDataException {
		final StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
		options.encrypted = true;
		options.cipher.enabled = true;
		options.cipher.key = this.getKey();
		options.cipher.iv = this.buildIv();
		final long start = target.getStore().getFilePointer();
		final ArchiveWriter writer = target.getWriter();
		this.writeHeader(writer);
		this.writeIndex(writer);
		this.writeBuffer(writer, array);
		return StorageUtil.copy(target.getStore(), start, target.getStore().length() - start, options, context.getFile());
	}

	byte[] getKey() {
		// Every batch of a layout shares this key; the IV is what differs between batches.
		return this.layout.getEncryptionKey();
	}

	// The initialization vector is built from the batch capacity, item count, item size and batch number.
	byte[] buildIv() {
		final boolean b = 16 == 16;
		Assertions.check(b, "The Rijndael encryption block size != 16.");
		final byte[] array = new byte[16];
		final int batchCapacity = this.layout.getBatchCapacity();
		final int itemCount = this.header.getItemCount();
		final int itemSize = this.layout.getItemSize();
		// Each int is stored low byte first in four bytes: capacity in 0 to 3, count in 4 to 7,
		// size in 8 to 11, batch number in 12 to 15. A capacity of 256 gives bytes 0, 1, 0, 0.
		array[0] = (byte)(batchCapacity & 0xFF);
		array[1] = (byte)(batchCapacity >> 8 & 0xFF);
		array[2] = (byte)(batchCapacity >> 16 & 0xFF);
		array[3] = (byte)(batchCapacity >> 24 & 0xFF);
		array[4] = (byte)(itemCount & 0xFF);
		array[5] = (byte)(itemCount >> 8 & 0xFF);
		array[6] = (byte)(itemCount >> 16 & 0xFF);
		array[7] = (byte)(itemCount >> 24 & 0xFF);
		array[8] = (byte)(itemSize & 0xFF);
		array[9] = (byte)(itemSize >> 8 & 0xFF);
		array[10] = (byte)(itemSize >> 16 & 0xFF);
		array[11] = (byte)(itemSize >> 24 & 0xFF);
		array[12] = (byte)(this.batchNumber & 0xFF);
		array[13] = (byte)(this.batchNumber >> 8 & 0xFF);
		array[14] = (byte)(this.batchNumber >> 16 & 0xFF);
		array[15] = (byte)(this.batchNumber >> 24 & 0xFF);
		return array;
	}

	/**
	 * Acts only when the bytes are in memory and no spill has been requested yet, so repeated
	 * calls ask for at most one spill.
	 */
	void scheduleSpill() {
		if (this.buffer != null && this.spillInfo == null) {
			this.spiller.requestSpill(this);
		}
	}

	private byte[] readSpilled() throws SavedDataException {
		return this.spiller.getSpilledBatch(this);
	}

	abstract void storeItem(final int p0, final FieldValueData p1, final Value p2) throws SavedDataException;

	StreamFormat getFormat() {
		return this.layout.getFormat();
	}

	/**
	 * Holds the batch lock that appendToSpill also takes, so disposal cannot happen in the middle
	 * of a spill write; after it, any queued spill of this batch writes nothing.
	 */
	synchronized void dispose() {
		this.spilled = true;
		this.buffer = null;
		this.spillInfo = null;
	}

	boolean isSpilled() {
		return this.spilled;
	}

	static {
		logger = Logger.getLogger("com.dranetor.reports.saveddata.saveddata90");
	}

	/**
	 * The spill file holding a batch's bytes and the position where they begin.
	 */
	private static class SpillInfo
	{
		RandomAccessFile stream;
		long offset;
	}

	/**
	 * Subclasses decide when the spill write happens; the shared helpers below do the file reading
	 * and writing.
	 */
	private abstract static class Spiller
	{
		public abstract void requestSpill(final Batch p0);

		public abstract byte[] getSpilledItem(final Batch p0, final int p1, final byte[] p2) throws SavedDataException;

		public abstract byte[] getSpilledBatch(final Batch p0) throws SavedDataException;

		protected void appendToSpill(final Batch batch, final byte[] array, final int n) throws IOException {
			// The lock order is batch first, then stream; the stream lock keeps each seek together
			// with its write.
			synchronized (batch) {
				if (batch.isSpilled()) {
					return;
				}
				final RandomAccessFile stream = batch.spillInfo.stream;
				synchronized (stream) {
					// The bytes always go at the current end of the file, and that end becomes the
					// batch's offset.
					batch.spillInfo.offset = stream.length();
					stream.seek(batch.spillInfo.offset);
					stream.write(array, 0, n);
				}
			}
		}

		protected byte[] readSpilledItem(final Batch batch, final int n, final byte[] array) throws IOException, SavedDataException {
			byte[] array2 = array;
			Assertions.check(batch.spillInfo != null, "The batch's spilled info is null.");
			Assertions.check(batch.buffer == null, "The batch's buffer is null.");
			final BatchHeader header = batch.header;
			final int itemLength = header.getItemLength();
			Assertions.check(n < header.getItemCount(), "The batch header's item count != itemNum argument.");
			if (array2 == null || array2.length < itemLength) {
				array2 = new byte[itemLength];
			}
			if (batch.spillInfo != null) {
				final RandomAccessFile stream = batch.spillInfo.stream;
				synchronized (stream) {
					// With offset 1000, item length 12 and n = 2, the read starts at byte 1024.
					stream.seek(batch.spillInfo.offset + itemLength * n);
					stream.read(array2, 0, itemLength);
				}
			}
			else {
				if (batch.buffer == null) {
					throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch");
				}
				System.arraycopy(batch.buffer, itemLength * n, array2, 0, itemLength);
			}
			return array2;
		}

		protected byte[] readSpilledBatch(final Batch batch) throws IOException, SavedDataException {
			Assertions.check(batch.spillInfo != null, "The batch's spilled info is null.");
			Assertions.check(batch.buffer == null, "The batch's buffer is null.");
			byte[] buffer;
			if (batch.spillInfo != null) {
				final BatchHeader header = batch.header;
				// A new array holding only the used items, itemLength × itemCount bytes.
				buffer = new byte[header.getItemLength() * header.getItemCount()];
				final RandomAccessFile stream = batch.spillInfo.stream;
				synchronized (stream) {
					stream.seek(batch.spillInfo.offset);
					stream.readFully(buffer);
				}
			}
			else {
				if (batch.buffer == null) {
					throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch");
				}
				buffer = batch.buffer;
			}
			return buffer;
		}

		public void writeSpilledBatch(final Batch batch, final ArchiveWriter writer, final byte[] array) throws IOException, SavedDataException {
			Assertions.check(batch.spillInfo != null, "The batch's spilled info is null.");
			Assertions.check(batch.buffer == null, "The batch's buffer is null.");
			if (batch.spillInfo != null) {
				final BatchHeader header = batch.header;
				int i = header.getItemLength() * header.getItemCount();
				final RandomAccessFile stream = batch.spillInfo.stream;
				synchronized (stream) {
					stream.seek(batch.spillInfo.offset);
					// Copies the spilled data through the caller's buffer in chunks.
					while (i > 0) {
						// The array must hold at least one byte for the loop to progress; 10000
						// bytes through a 4096-byte array go as 4096, 4096 and 1808.
						final int min = Math.min(array.length, i);
						stream.read(array, 0, min);
						writer.writeBytes(array, 0, min);
						i -= min;
					}
				}
			}
			else {
				if (batch.buffer == null) {
					throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch");
				}
				writer.writeBytes(batch.buffer);
			}
		}
	}

	/**
	 * requestSpill creates the spill file on the caller's thread and queues the batch; the run
	 * thread later writes the bytes and clears buffer. Until that happens reads are still served
	 * from buffer.
	 */
	private static class BackgroundSpiller extends Spiller implements Runnable
	{
		final BoundedLinkedQueue queue;
		static final int QUEUE_CAPACITY = 10;

		private BackgroundSpiller() {
			super();
			this.queue = new BoundedLinkedQueue(10);
		}

		@Override
		public void requestSpill(final Batch batch) {
			if (batch.spillInfo != null) {
				return;
			}
			try {
				final RecordBatch layout = batch.getLayout();
				batch.spillInfo = new SpillInfo();
				final RandomAccessFile stream = layout.createSpillStream(layout.getValueKind());
				batch.spillInfo.stream = stream;
			}
			catch (IOException ex) {
				Batch.logger.error("Could not create a temporary file for spilling a batch.");
				batch.spillInfo = null;
				return;
			}
			try {
				this.queue.put(batch);
			}
			catch (InterruptedException ex2) {
				Batch.logger.warn("Background thread for spilling was interrupted.");
			}
		}

		@Override
		public byte[] getSpilledItem(final Batch batch, final int n, final byte[] array) throws SavedDataException {
			byte[] array2 = null;
			final byte[] buffer = batch.buffer;
			if (buffer != null) {
				final BatchHeader header = batch.header;
				final int itemLength = header.getItemLength();
				Assertions.check(n < header.getItemCount(), "The batch header's item count != itemNum argument.");
				if (array == null || array.length < itemLength) {
					array2 = new byte[itemLength];
				}
				else {
					array2 = array;
				}
				System.arraycopy(buffer, itemLength * n, array2, 0, itemLength);
			}
			else {
				try {
					array2 = this.readSpilledItem(batch, n, array);
				}
				catch (IOException obj) {
					Batch.logger.error("Failed to get spilled item from batch.");
					throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch", obj);
				}
			}
			return array2;
		}

		@Override
		public byte[] getSpilledBatch(final Batch batch) throws SavedDataException {
			final byte[] buffer = batch.buffer;
			byte[] spilledBatch = null;
			if (buffer != null) {
				spilledBatch = buffer;
			}
			else {
				try {
					spilledBatch = this.readSpilledBatch(batch);
				}
				catch (IOException obj) {
					Batch.logger.error("Failed to get spilled batch.");
					throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch", obj);
				}
			}
			return spilledBatch;
		}

		/**
		 * Retries after an interrupt, so the spiller thread keeps waiting instead of ending.
		 */
		private Batch takeNextBatch() {
			while (true) {
				try {
					return (Batch)this.queue.take();
				}
				catch (InterruptedException ex) {
					Batch.logger.warn("Background thread for spilling was interrupted.");
				}
			}
		}

		/**
		 * buffer is cleared only after the write succeeds; on failure spillInfo is cleared
		 * instead, so getItemBuffer2 reads the buffer directly again.
		 */
		private void spillNext() {
			final Batch nextBatch = this.takeNextBatch();
			try {
				final BatchHeader header = nextBatch.header;
				this.appendToSpill(nextBatch, nextBatch.buffer, header.getItemLength() * header.getItemCount());
				nextBatch.buffer = null;
			}
			catch (IOException ex) {
				Batch.logger.error("Could not write to the temporary file for spilling a batch.");
				nextBatch.spillInfo = null;
			}
		}

		@Override
		public void run() {
			while (true) {
				this.spillNext();
			}
		}
	}

	/**
	 * Does the whole spill on the calling thread; used when SpillerPool.enabled is false.
	 */
	private static class SyncSpiller extends Spiller
	{
		@Override
		public void requestSpill(final Batch batch) {
			// A spill already requested means the bytes are in the file, so only the in-memory
			// copy is dropped.
			if (batch.spillInfo != null) {
				batch.buffer = null;
				return;
			}
			try {
				final RecordBatch layout = batch.getLayout();
				batch.spillInfo = new SpillInfo();
				batch.spillInfo.stream = layout.createSpillStream(layout.getValueKind());
			}
			catch (IOException ex) {
				Batch.logger.error("Could not create a temporary file for spilling a batch.");
				batch.spillInfo = null;
				return;
			}
			try {
				final BatchHeader header = batch.header;
				this.appendToSpill(batch, batch.buffer, header.getItemLength() * header.getItemCount());
				batch.buffer = null;
			}
			catch (IOException ex2) {
				Batch.logger.error("Could not write to the temporary file for spilling a batch.");
				batch.spillInfo = null;
			}
		}

		@Override
		public byte[] getSpilledItem(final Batch batch, final int n, final byte[] array) throws SavedDataException {
			try {
				return this.readSpilledItem(batch, n, array);
			}
			catch (IOException obj) {
				Batch.logger.error("Failed to get spilled item from batch.");
				throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch", obj);
			}
		}

		@Override
		public byte[] getSpilledBatch(final Batch batch) throws SavedDataException {
			try {
				return this.readSpilledBatch(batch);
			}
			catch (IOException obj) {
				Batch.logger.error("Failed to get spilled batch.");
				throw new SavedDataException(SavedDataResources.getFactory(), "InvalidSpilledBatch", obj);
			}
		}
	}

	private static class SpillerPool
	{
		static final boolean enabled = true;
		private static final int spillerCount = 3;
		private static final List spillers;
		private static int next;

		// Hands out the background spillers in turn, starting each spiller thread on first use.
		public static synchronized Spiller nextSpiller() {
			Spiller spiller = null;
			if (SpillerPool.enabled) {
				// Spillers are made on demand: the first three calls create one each, and later
				// calls reuse them, so the fourth call gets spiller 0 again.
				while (SpillerPool.spillers.size() <= SpillerPool.next) {
					final BackgroundSpiller target = new BackgroundSpiller();
					final Thread thread = new Thread(target);
					thread.setDaemon(true);
					thread.setName(new StringBuffer().append("Background Batch Spiller ").append(SpillerPool.spillers.size()).toString());
					thread.start();
					SpillerPool.spillers.add(target);
				}
				spiller = (Spiller)SpillerPool.spillers.get(SpillerPool.next);
				// next cycles 0, 1, 2, 0, so the list never grows past spillerCount.
				if (SpillerPool.next < SpillerPool.spillerCount - 1) {
					++SpillerPool.next;
				}
				else {
					SpillerPool.next = 0;
				}
			}
			else {
				spiller = new SyncSpiller();
			}
			return spiller;
		}

		static {
			spillers = new ArrayList(SpillerPool.spillerCount);
			SpillerPool.next = 0;
		}
	}
}
