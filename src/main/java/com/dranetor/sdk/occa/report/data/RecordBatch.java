/*
 * Keeps a run of Record objects with a starting key and lets cursors walk, append and delete them.
 * The list itself comes from ReportSDKVector. Each Cursor works on that list directly and holds
 * only a position and one Record, which it re-points with pointTo after each of its own moves. The
 * XML form is the key followed by one Record element per record.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Consecutive records of a rowset, the first of them with the key firstRecordKey. Cursors from
 * createCursor walk the records; a read and write cursor may append records.
 */
public class RecordBatch extends ReportSDKVector implements IRecordBatch, IXMLSerializable
{
    private int firstRecordKey;

    public RecordBatch()
    {
    }

    public int getFirstRecordKey()
    {
        return this.firstRecordKey;
    }

    public void setFirstRecordKey(int firstRecordKey)
    {
        this.firstRecordKey = firstRecordKey;
    }

    public int getRecordCount()
    {
        return size();
    }

    public Record getRecord(int index)
    {
        // Throws ClassCastException if an entry that is not a Record was added to the vector.
        return (Record) get(index);
    }

    /**
     * A cursor standing on the record at the position.
     */
    public ICursor createCursor(CursorType type, int position)
    {
        // The position is clamped by moveTo, so with 3 records a position of 10 gives a cursor at
        // EOF on position 3.
        return new Cursor(type, position);
    }

    public void copyTo(Object target, boolean deep)
    {
        super.copyTo(target, deep);
        // The vector copies its entries first; the key is copied only once the target is known to
        // be a RecordBatch.
        if (!(target instanceof RecordBatch))
            throw new ClassCastException();
        ((RecordBatch) target).firstRecordKey = this.firstRecordKey;
    }

    public boolean hasContent(Object other)
    {
        return super.hasContent(other) && other instanceof RecordBatch
            && this.firstRecordKey == ((RecordBatch) other).firstRecordKey;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Null members and elements other than Record are not added, so the batch holds only
        // records that were built.
        if (elementName.equals("Record") && member != null)
            add(member);
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("FirstRecordKey"))
            this.firstRecordKey = XMLConverter.getInt(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The key goes first, then each record under the Record tag that createMember reads back.
        writer.writeIntElement("FirstRecordKey", this.firstRecordKey, null);
        for (int i = 0; i < size(); i++)
            writer.writeObjectElement(getRecord(i), "Record", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    /**
     * Walks the records of the batch. Its current record is one Record pointed at the record under
     * the cursor, so it follows every move; off the records it shows no values.
     */
    private class Cursor implements ICursor
    {
        private final CursorType type;
        /**
         * Final and handed to callers by getCurrentRecord. Moves change which list it shows, never
         * the object itself.
         */
        private final Record current = new Record();
        /**
         * Kept between -1 and size() by moveTo; both -1 and size() mean EOF.
         */
        private int position;

        Cursor(CursorType type, int position)
        {
            this.type = type;
            moveTo(position);
        }

        /**
         * Appends an empty record and moves onto it. A read only cursor throws
         * UnsupportedOperationException.
         */
        public void addNew()
        {
            checkWritable();
            add(new Record());
            // After the add, the new record is the last, so with 3 records the cursor moves to
            // position 3.
            moveTo(size() - 1);
        }

        /**
         * Removes the current record; the cursor then stands on the record that followed it.
         */
        public void delete()
        {
            checkWritable();
            // At EOF nothing is removed. moveTo then re-clamps the same position: deleting
            // position 2 of 3 records leaves 2, so position 2 becomes EOF and current no longer
            // shows the removed record.
            if (!isEOF())
                remove(this.position);
            moveTo(this.position);
        }

        public Record getCurrentRecord()
        {
            return this.current;
        }

        public int getCurrentRecordNumber()
        {
            return this.position;
        }

        /**
         * The batch holds all its records, so its count is always the total.
         */
        public boolean getIsTotalRecordKnown()
        {
            return true;
        }

        public int getRecordCount(FetchedRecordCountInfo fetchedRecordCountInfo)
        {
            // The info object is written before the count is read, so a null one throws
            // NullPointerException.
            fetchedRecordCountInfo.setIsTotalRecordsKnown(true);
            return size();
        }

        public boolean isEOF()
        {
            return this.position < 0 || this.position >= size();
        }

        public void moveFirst()
        {
            moveTo(0);
        }

        public void moveLast()
        {
            // On an empty batch this is moveTo(-1), which leaves the cursor at EOF before the
            // records.
            moveTo(size() - 1);
        }

        public boolean moveNext()
        {
            // From -1 this reaches the first record. Past the last record the clamp keeps the
            // position at size().
            return moveTo(this.position + 1);
        }

        public boolean movePrevious()
        {
            return moveTo(this.position - 1);
        }

        /**
         * Returns whether a record stands at the position. Outside the records the cursor is at
         * EOF, before the first record or after the last.
         */
        public boolean moveTo(int position)
        {
            // Clamps into -1 to size(). With 3 records, moveTo(7) gives 3 and moveTo(-5) gives -1,
            // both at EOF, while moveTo(1) stands on the second record.
            this.position = Math.max(-1, Math.min(position, size()));
            this.current.pointTo(isEOF() ? null : getRecord(this.position));
            return !isEOF();
        }

        private void checkWritable()
        {
            // Any type other than readAndWrite is refused, so addNew and delete throw before
            // touching the batch.
            if (this.type != CursorType.readAndWrite)
                throw new UnsupportedOperationException();
        }
    }
}
