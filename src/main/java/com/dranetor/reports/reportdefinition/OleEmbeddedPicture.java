/*
 * Holds a report picture whose image lives in an embedded storage directory of the report
 * document, and carries that storage through two archive formats. write and read serialize the
 * whole storage tree inline, recursing through writeStorageEntry, writeDocumentEntry and
 * readStorageEntry. writeTo and readFrom emit records that hold only the embedding index, linked
 * flag and image type, and copy the storage into the document root under a name built from the
 * index. Either way the image is reloaded from the storage after reading, and each read must
 * consume fields in exactly the order they were written.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.DocumentNode;
import org.apache.poi.poifs.filesystem.Entry;
import com.dranetor.reports.common.EmbeddedImageStorage;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.ImageSizeHelper;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class OleEmbeddedPicture extends TwipSizedObject
{
    private static final String PICTURE_LABEL = "Picture";
    /**
     * Embedding directories are named with this prefix followed by the decimal index, so index 3
     * gives "Embedding 3". The methods below build the same name from a literal.
     */
    private static final String EMBEDDING_PREFIX = "Embedding ";
    private int borderStyle = 0;
    private int embeddingIndex = 0;
    private ICrystalImage image = null;
    /**
     * The directory in the document that holds the image data. The image is loaded from it, and
     * releaseImage removes it.
     */
    private DirectoryEntry storage = null;
    private boolean linked = false;
    /**
     * Passed to EmbeddedImageStorage.loadImage to choose how the stored bytes are read. The
     * storage constructor always loads with 1, which matches this default.
     */
    private int imageType = 1;

    public static OleEmbeddedPicture create(ReportSection section)
    {
        // The explicit throw rejects a null section whatever the assertion does.
        Assertions.check(section != null);
        if(section == null)
        {
            throw new NullPointerException();
        }
        return new OleEmbeddedPicture(section);
    }

    public static DirectoryEntry createEmbeddingStorage(ReportDocument document, byte[] imageData, int index) throws IOException, ReportDefinitionException
    {
        // A missing document or missing bytes is not an error: the caller gets null and no
        // directory is created.
        if(document == null || imageData == null)
        {
            return null;
        }
        DirectoryEntry root = document.getDirectoryEntry();
        if(root == null)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ErrorLoadingImage");
        }
        // Creates "Embedding <index>" directly under the document root. The picture must carry the
        // same index, because writeEmbeddedStorage and readEmbeddedStorage find the directory by
        // the name built from it.
        DirectoryEntry embedding = root.createDirectory("Embedding " + String.valueOf(index));
        if(embedding != null)
        {
            EmbeddedImageStorage imageStorage = new EmbeddedImageStorage(embedding);
            imageStorage.storeImage(imageData);
        }
        return embedding;
    }

    OleEmbeddedPicture(ReportSection section, DirectoryEntry storage, int embeddingIndex)
    {
        super(section);
        this.storage = storage;
        this.embeddingIndex = embeddingIndex;
        EmbeddedImageStorage imageStorage = new EmbeddedImageStorage(storage);
        // Loads with type 1, the same as the imageType default, so a picture built here writes a
        // type that matches how its image was loaded.
        this.image = imageStorage.loadImage(1);
    }

    OleEmbeddedPicture(ReportSection section)
    {
        super(section);
    }

    protected String getTypeName()
    {
        return "Picture";
    }

    protected int getObjectType()
    {
        return 6;
    }

    boolean isImageSet()
    {
        return this.image != null;
    }

    /**
     * Drops the image and removes its storage from the document.
     * Returns false if there was no image.
     */
    boolean releaseImage()
    {
        // Starts true, so a picture that has an image but no storage counts as released.
        boolean removed = true;
        if(this.image == null)
        {
            return false;
        }
        this.image = null;
        if(this.storage != null)
            try
            {
                removed = StorageUtil.removeEntry(this.storage);
            }
            catch(Exception e)
            {
                Assertions.check(false, "fail to remove image storage from document report");
            }
            finally
            {
                // Cleared in finally, so the picture drops the entry reference whether removal
                // returned true, returned false or threw.
                this.storage = null;
            }
        return removed;
    }

    public boolean isMovable()
    {
        return true;
    }

    public TwipSize getSize2()
    {
        // Applies the size helper's scaling to the image's own size. With no image loaded, that
        // size is zero.
        return this.getSizeHelper().scaleSize(this.getOriginalSize());
    }

    /**
     * The size of the image itself; zero while no image is loaded.
     */
    public TwipSize getOriginalSize()
    {
        return this.image == null ? TwipSize.ZERO_SIZE : this.image.getSize();
    }

    public ICrystalImage getImage()
    {
        return this.image;
    }

    void setImage(ICrystalImage image)
    {
        this.image = image;
    }

    public int getEmbeddingIndex()
    {
        return this.embeddingIndex;
    }

    public DirectoryEntry getStorage()
    {
        return this.storage;
    }

    void setStorage(DirectoryEntry storage)
    {
        this.storage = storage;
    }

    private void writeStorageEntry(ArchiveWriter writer, DirectoryEntry directory) throws ArchiveException, SaveLoadException
    {
        writer.writeString(directory.getName());
        // true marks a directory, and readStorageEntry branches on this flag.
        writer.writeBoolean(true);
        ClassID classId = directory.getStorageClsid();
        if(classId != null)
        {
            // The class id is written as a length followed by the bytes. A length of 0 stands for
            // no class id, and readStorageEntry then reads no bytes.
            writer.writeInt(classId.length());
            byte[] classIdBytes = new byte[classId.length()];
            classId.write(classIdBytes, 0);
            writer.writeBytes(classIdBytes);
        }
        else
        {
            writer.writeInt(0);
        }
        // The child count is written before the children so the reader knows how many entries to
        // recurse into.
        writer.writeInt(directory.getEntryCount());
        Iterator entries = directory.getEntries();
        while(entries.hasNext())
        {
            Entry child = (Entry)entries.next();
            if(child.isDirectoryEntry())
            {
                this.writeStorageEntry(writer, (DirectoryEntry)child);
            }
            else
            {
                this.writeDocumentEntry(writer, (DocumentEntry)child);
            }
        }
    }

    private void writeDocumentEntry(ArchiveWriter writer, DocumentEntry document) throws ArchiveException, SaveLoadException
    {
        writer.writeString(document.getName());
        writer.writeBoolean(false);
        try
        {
            DocumentInputStream stream = new DocumentInputStream(document);
            // The whole document is read at once, with available() as its size. The same number
            // becomes the length prefix that readStorageEntry uses to read back exactly that many
            // bytes.
            int available = stream.available();
            writer.writeInt(available);
            byte[] data = new byte[available];
            stream.read(data);
            stream.close();
            writer.writeBytes(data);
        }
        catch(IOException e)
        {
            throw new SaveLoadException(e);
        }
    }

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        super.write(writer);
        writer.writeInt(this.borderStyle);
        writer.writeInt(this.embeddingIndex);
        // A placeholder boolean that is always written false here; read consumes it and discards
        // it.
        writer.writeBoolean(false);
        writer.writeInt(this.imageType);
        // Needs a non-null storage. The tree is written depth-first, each directory followed by
        // its children.
        this.writeStorageEntry(writer, this.storage);
    }

    private Entry readStorageEntry(ArchiveReader reader, DirectoryEntry parent) throws ArchiveException, SaveLoadException
    {
        String name = reader.readString();
        if(reader.readBoolean())
        {
            DirectoryEntry directory = null;
            try
            {
                // A loaded document's storage holds the entries already.
                directory = parent.hasEntry(name) ? (DirectoryEntry)parent.getEntry(name) : parent.createDirectory(name);
            }
            catch(IOException e)
            {
                throw new SaveLoadException(e);
            }
            int classIdLength = reader.readInt();
            if(classIdLength > 0)
            {
                directory.setStorageClsid(new ClassID(reader.readBytes(classIdLength), 0));
            }
            int entryCount = reader.readInt();
            // Recursing exactly the number of times counted at write time keeps the reader in step
            // with the archive.
            for(int i = 0; i < entryCount; ++i)
            {
                this.readStorageEntry(reader, directory);
            }
            return directory;
        }
        // The bytes are read before checking for an existing entry, so the reader moves past them
        // even when an existing entry is reused.
        byte[] data = reader.readBytes(reader.readInt());
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        DocumentEntry document = null;
        try
        {
            try
            {
                // An existing document with that name is kept as it is, and the archived bytes are
                // not written into it.
                document = parent.hasEntry(name) ? (DocumentEntry)parent.getEntry(name) : parent.createDocument(name, stream);
            }
            catch(IOException e)
            {
                throw new SaveLoadException(e);
            }
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch(IOException e)
            {
                throw new SaveLoadException(e);
            }
        }
        return document;
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        // Fields are read in the order write stored them: border style, index, the discarded
        // boolean, image type, then the storage tree.
        Assertions.check(source instanceof ReportSection);
        super.read(reader, source);
        this.borderStyle = reader.readInt();
        this.embeddingIndex = reader.readInt();
        reader.readBoolean();
        int storedImageType = reader.readInt();
        this.imageType = storedImageType;
        // The tree is rebuilt under the document root. If the top-level entry comes back as a
        // document rather than a directory, storage keeps its previous value and the assertion
        // fires.
        Entry entry = this.readStorageEntry(reader, this.getReportDocument().getDirectoryEntry());
        if(entry.isDirectoryEntry())
        {
            this.storage = (DirectoryEntry)entry;
        }
        else
        {
            Assertions.check(false, "Unexpected entry type");
        }
        if(this.storage != null)
        {
            EmbeddedImageStorage imageStorage = new EmbeddedImageStorage(this.storage);
            // Loads with the type read from the archive, which is also kept in imageType for the
            // next write.
            this.image = imageStorage.loadImage(storedImageType);
        }
        if(this.getSizeHelper() == null)
        {
            this.applyOffset(this.getBounds());
        }
    }

    /**
     * Sets the scaling, in thousandths, that fits the image to the given extent.
     */
    void applyOffset(Bounds extent)
    {
        ImageSizeHelper bounds = this.getSizeHelper();
        TwipSize imageSize = this.image.getSize();
        int width = extent.getWidth();
        int height = extent.getHeight();
        // The scale is target size over image size in thousandths, truncated. A 2880-twip extent
        // over a 1440-twip image gives 2000. The image must be loaded and must have non-zero width
        // and height.
        int scaleX = width * 1000 / imageSize.getWidth();
        int scaleY = height * 1000 / imageSize.getHeight();
        // Keeps the current helper's insets and changes only the scale factors.
        this.setSizeHelper(new ImageSizeHelper(bounds.getInsets(), scaleX, scaleY));
    }

    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The layout is a header record holding the base fields and border style, then the body,
        // then the embedded storage record, then an empty closing record 176. readFrom consumes
        // these in the same order.
        writer.startRecord(175, 1792, 1);
        super.writeTo(writer, context);
        writer.writeInt(this.borderStyle);
        writer.endRecord();
        super.writeBody(writer, context);
        this.writeEmbeddedStorage(writer);
        writer.startRecord(176, 1792, 0);
        writer.endRecord();
    }

    static ReportObject readObject(ArchiveReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        OleEmbeddedPicture picture = new OleEmbeddedPicture(section);
        picture.readFrom(reader, context);
        return picture;
    }

    void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.readFrom(reader, context);
        // The border style is optional in the header. A record that ends before it leaves the
        // current value, which is 0 for a new picture.
        if(reader.bytesRemaining() > 0)
        {
            this.borderStyle = reader.readInt();
        }
        reader.endRecord();
        super.readBody(reader, context, this.getSection());
        this.readEmbeddedStorage(reader);
        // Must match the empty record that writeTo writes last.
        reader.startRecord(176, 1792, 101);
        reader.endRecord();
    }

    /**
     * Creates a directory named name under parent and copies the given entries into it, recursively.
     */
    private void copyStorage(DirectoryEntry parent, String name, Iterator entries, ClassID classId) throws IOException
    {
        // The class id is set before the children are copied. Children that are neither document
        // nodes nor directory nodes are skipped.
        DirectoryEntry directory = parent.createDirectory(name);
        directory.setStorageClsid(classId);
        while(entries.hasNext())
        {
            Object child = entries.next();
            if(child instanceof DocumentNode)
            {
                DocumentEntry document = (DocumentEntry)child;
                DocumentInputStream stream = new DocumentInputStream(document);
                directory.createDocument(document.getName(), stream);
            }
            else if(child instanceof DirectoryNode)
            {
                Iterator childEntries = ((DirectoryNode)child).getEntries();
                ClassID childClassId = ((DirectoryNode)child).getStorageClsid();
                this.copyStorage(directory, ((DirectoryNode)child).getName(), childEntries, childClassId);
            }
        }
    }

    void writeEmbeddedStorage(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Only the index, the linked flag and the image type go into the record. The image data
        // itself is copied into the document root so it is saved with the document's own storage.
        writer.startRecord(189, 1792, 1);
        writer.writeInt(this.embeddingIndex);
        writer.writeBoolean(this.linked);
        writer.writeInt(this.imageType);
        String embeddingName = "Embedding " + String.valueOf(this.embeddingIndex);
        Assertions.check(this.storage != null, "OLE object storage should not be null.");
        DirectoryEntry root = this.getReportDocument().getDirectoryEntry();
        if(this.storage != null)
        {
            Iterator entries = this.storage.getEntries();
            ClassID classId = this.storage.getStorageClsid();
            try
            {
                // Copies from the current storage, which may sit in another document, into this
                // document's root under the embedding name.
                this.copyStorage(root, embeddingName, entries, classId);
            }
            catch(IOException e)
            {
                throw new SaveLoadException(e);
            }
        }
        writer.endRecord();
        // On a normal save the picture switches to the copy in its own document's root. When
        // saving a copy, it keeps the original storage.
        if(!this.getReportDocument().isSavingCopy())
            try
            {
                this.storage = (DirectoryEntry)root.getEntry(embeddingName);
            }
            catch(FileNotFoundException e)
            {
                Assertions.check(false, "The OLE object storage entry is null");
            }
    }

    void readEmbeddedStorage(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(189, 1792, 101);
        this.embeddingIndex = reader.readInt();
        // The index is reported to the document before the storage is looked up by the name built
        // from it.
        this.getReportDocument().registerStreamId(this.embeddingIndex);
        this.linked = reader.readBoolean();
        this.imageType = reader.readInt();
        String embeddingName = "Embedding " + String.valueOf(this.embeddingIndex);
        DirectoryEntry root = this.getReportDocument().getDirectoryEntry();
        try
        {
            // POI's getEntry throws FileNotFoundException for a missing name. In that case storage
            // and image keep their previous values and only the assertion fires.
            this.storage = (DirectoryEntry)root.getEntry(embeddingName);
            if(this.storage != null)
            {
                EmbeddedImageStorage imageStorage = new EmbeddedImageStorage(this.storage);
                this.image = imageStorage.loadImage(this.imageType);
            }
        }
        catch(FileNotFoundException e)
        {
            Assertions.check(false, "The OLE object storage entry is null");
        }
        reader.endRecord();
    }

    public boolean isSuppressible()
    {
        return false;
    }

    public String getDisplayText()
    {
        // A non-empty title set on the picture wins; a null or empty title falls back to the
        // resource text.
        String title = super.getDisplayText();
        if(title != null && title.length() > 0)
        {
            return title;
        }
        String defaultTitle = this.getResourceString("OLECAPITAL");
        // Stores the fallback so later calls return it from the base class without a resource
        // lookup.
        this.setDisplayText(defaultTitle);
        return defaultTitle;
    }
}
