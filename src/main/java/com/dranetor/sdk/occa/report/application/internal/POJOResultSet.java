/*
 * Presents a list of domain objects as a read-only JDBC result set, so report code can read them
 * like database rows. The cursor is one int: 0 before the first row, 1 to size on a row and size+1
 * after the last, and every move goes through absolute, which clamps it into that range. Every
 * typed getter goes through getObject, which reads the member from the current object and records
 * for wasNull whether the value was null. Label methods resolve through the metadata's findColumn,
 * and every update method throws SQLFeatureNotSupportedException.
 */
package com.dranetor.sdk.occa.report.application.internal;

import com.dranetor.client.helper.SDKResourceManager;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only, scrollable JDBC result set over a list of plain Java objects: one row per object,
 * one column per reportable member named by its POJOResultSetMetaData. Rows are 1-based.
 */
public class POJOResultSet implements ResultSet
{
    /**
     * Resource key of the message used when reading a member fails; it is resolved in this set's
     * locale.
     */
    private static final String INVALID_DOMAIN_DATA_KEY = "Error_InvalidDomainData";

    private final POJOResultSetMetaData metaData;
    /**
     * Rows are read from this list by index on every call; the reference is stored as given, so
     * changes to the list show through.
     */
    private final List records;
    /**
     * Used only to localise the message for a failed read.
     */
    private final Locale locale;
    /** 0 before the first row, records.size() + 1 after the last. */
    private int row = 0;
    /**
     * Once set there is no way back. Only getObject and absolute check it, but every value getter
     * and every move goes through one of them; the position tests and getRow do not.
     */
    private boolean closed = false;
    /**
     * Set by every getObject call, including those made inside the typed getters, so wasNull
     * reflects the last column read.
     */
    private boolean lastWasNull = false;

    public POJOResultSet (POJOResultSetMetaData metaData, List records, Locale locale)
    {
        this.metaData = metaData;
        this.records = records;
        this.locale = locale;
    }

    // Values

    public Object getObject (int columnIndex) throws SQLException
    {
        checkOpen ();
        // Reading before the first row or after the last fails; with an empty list every position
        // is off a row.
        if (this.row < 1 || this.row > this.records.size ())
        {
            throw new SQLException ("no current row");
        }
        // The metadata must return POJOMemberColumn instances, or this cast throws
        // ClassCastException.
        POJOMemberColumn column = (POJOMemberColumn) this.metaData.columnAt (columnIndex);
        Object value = null;
        try
        {
            // The row is 1-based and the list 0-based, so row 1 reads records.get(0).
            value = column.valueOf (this.records.get (this.row - 1));
        }
        catch (Exception e)
        {
            // Any reflection failure, including an exception thrown inside an accessor, is
            // reported with the localised message and the cause attached.
            POJOResultSetException.throwPOJOResultSetException (SDKResourceManager.getString (INVALID_DOMAIN_DATA_KEY, this.locale), e);
        }
        this.lastWasNull = value == null;
        return value;
    }

    /**
     * The type map is ignored and the raw value is returned.
     */
    public Object getObject (int columnIndex, Map<String, Class<?>> map) throws SQLException { return getObject (columnIndex); }
    /**
     * A value of another class is not converted: Class.cast throws ClassCastException, and null
     * passes through as null.
     */
    public <T> T getObject (int columnIndex, Class<T> type) throws SQLException { return type.cast (getObject (columnIndex)); }
    /**
     * Any value becomes its toString text; null stays null.
     */
    public String getString (int columnIndex) throws SQLException { Object v = getObject (columnIndex); return v == null ? null : v.toString (); }
    /**
     * Same as getString, since Java strings already hold Unicode.
     */
    public String getNString (int columnIndex) throws SQLException { return getString (columnIndex); }

    public boolean getBoolean (int columnIndex) throws SQLException
    {
        Object v = getObject (columnIndex);
        // A Boolean is returned as it is, and a number is true when its int value is nonzero, so
        // 0.5 gives false because intValue truncates it to 0.
        if (v instanceof Boolean) return ((Boolean) v).booleanValue ();
        if (v instanceof Number) return ((Number) v).intValue () != 0;
        // Anything else is parsed from its trimmed text, which gives true only for "true" in any
        // letter case; null gives false.
        return v != null && Boolean.parseBoolean (v.toString ().trim ());
    }

    /**
     * Turns a value into a Number for the numeric getters. Null and Numbers pass through, a char
     * becomes its code, and a boolean becomes 1 or 0. Anything else is parsed from its trimmed
     * text as a BigDecimal, so " 12.50 " gives 12.50, and text that is no number raises
     * SQLException.
     */
    private Number number (int columnIndex) throws SQLException
    {
        Object v = getObject (columnIndex);
        if (v == null || v instanceof Number) return (Number) v;
        if (v instanceof Character) return Integer.valueOf (((Character) v).charValue ());
        if (v instanceof Boolean) return Integer.valueOf (((Boolean) v).booleanValue () ? 1 : 0);
        try
        {
            return new BigDecimal (v.toString ().trim ());
        }
        catch (NumberFormatException e)
        {
            throw new SQLException ("not a number: " + v, e);
        }
    }

    /**
     * Each numeric getter returns 0 for null and otherwise uses Number's own narrowing, which
     * wraps or truncates instead of failing: getByte on 300 gives 44.
     */
    public byte getByte (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.byteValue (); }
    public short getShort (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.shortValue (); }
    /**
     * A fraction is truncated, so the text "3.99" read as an int gives 3.
     */
    public int getInt (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.intValue (); }
    /**
     * For a BigDecimal out of long range, longValue keeps only the low 64 bits, so the result
     * wraps.
     */
    public long getLong (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.longValue (); }
    /**
     * A value with more digits than a float holds is rounded to the nearest float.
     */
    public float getFloat (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.floatValue (); }
    public double getDouble (int columnIndex) throws SQLException { Number n = number (columnIndex); return n == null ? 0 : n.doubleValue (); }

    public BigDecimal getBigDecimal (int columnIndex) throws SQLException
    {
        Number n = number (columnIndex);
        // A BigDecimal is returned as it is; any other number is rebuilt from its decimal text, so
        // a Double 0.1 gives 0.1 rather than its exact binary expansion.
        return n == null || n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal (n.toString ());
    }

    public BigDecimal getBigDecimal (int columnIndex, int scale) throws SQLException
    {
        BigDecimal n = getBigDecimal (columnIndex);
        // Rounds half up to the requested scale: 2.345 at scale 2 gives 2.35, and -2.345 gives
        // -2.35.
        return n == null ? null : n.setScale (scale, java.math.RoundingMode.HALF_UP);
    }

    /**
     * Accepts java.util.Date, including its SQL subclasses, or a Calendar, and returns epoch
     * milliseconds; anything else, null included, throws, so callers test for null first.
     */
    private long millis (int columnIndex) throws SQLException
    {
        Object v = getObject (columnIndex);
        if (v instanceof java.util.Date) return ((java.util.Date) v).getTime ();
        if (v instanceof Calendar) return ((Calendar) v).getTimeInMillis ();
        throw new SQLException ("not a date: " + v);
    }

    /**
     * getObject runs twice here, once for the null test and once inside millis, so the member is
     * read twice on each call.
     */
    public Date getDate (int columnIndex) throws SQLException { return getObject (columnIndex) == null ? null : new Date (millis (columnIndex)); }
    /**
     * The value's full milliseconds go into the Time, so its date part is kept, not zeroed.
     */
    public Time getTime (int columnIndex) throws SQLException { return getObject (columnIndex) == null ? null : new Time (millis (columnIndex)); }
    /**
     * Only milliseconds are read, so a Timestamp member loses any sub-millisecond nanos.
     */
    public Timestamp getTimestamp (int columnIndex) throws SQLException { return getObject (columnIndex) == null ? null : new Timestamp (millis (columnIndex)); }
    /**
     * The Calendar is ignored and no time zone adjustment is made; the value's own milliseconds
     * are used.
     */
    public Date getDate (int columnIndex, Calendar cal) throws SQLException { return getDate (columnIndex); }
    public Time getTime (int columnIndex, Calendar cal) throws SQLException { return getTime (columnIndex); }
    public Timestamp getTimestamp (int columnIndex, Calendar cal) throws SQLException { return getTimestamp (columnIndex); }

    /**
     * False until the first read, and afterwards it reflects only the most recent getObject call.
     */
    public boolean wasNull () { return this.lastWasNull; }
    /**
     * Resolving a label is left entirely to the metadata; every label getter below goes through
     * here first.
     */
    public int findColumn (String columnLabel) throws SQLException { return this.metaData.findColumn (columnLabel); }
    public ResultSetMetaData getMetaData () { return this.metaData; }

    // Moving between rows

    public boolean absolute (int row) throws SQLException
    {
        checkOpen ();
        int size = this.records.size ();
        // A negative row counts from the end: with 5 records, -1 targets 5, -5 targets 1 and -6
        // targets 0, before the first row.
        int target = row >= 0 ? row : size + 1 + row;
        // Clamped into 0 to size+1, so absolute(9) on 5 records lands after the last row at 6 and
        // absolute(-9) before the first at 0, and both return false.
        this.row = Math.max (0, Math.min (size + 1, target));
        // True only when the cursor is on a real row.
        return this.row >= 1 && this.row <= size;
    }

    /**
     * The sum is floored at 0 so that a long backward move stops before the first row instead of
     * being read as a count from the end: from row 2, relative(-5) becomes absolute(0).
     */
    public boolean relative (int rows) throws SQLException { return absolute (Math.max (0, this.row + rows)); }
    /**
     * After the last row (size+1), next asks for size+2, which clamps back to size+1 and returns
     * false.
     */
    public boolean next () throws SQLException { return absolute (this.row + 1); }
    /**
     * The floor keeps previous from the before-first position from becoming absolute(-1), which
     * would jump to the last row.
     */
    public boolean previous () throws SQLException { return absolute (Math.max (0, this.row - 1)); }
    /**
     * On an empty list this lands at position 1, which is size+1, the after-last slot; it returns
     * false and reads there fail.
     */
    public boolean first () throws SQLException { return absolute (1); }
    /**
     * With 5 records this targets row 5; with none it lands at 0 and returns false.
     */
    public boolean last () throws SQLException { return absolute (-1); }
    public void beforeFirst () throws SQLException { absolute (0); }
    public void afterLast () throws SQLException { absolute (this.records.size () + 1); }
    /**
     * The position tests answer false for an empty set whatever the cursor holds, and none of them
     * checks whether the set is closed.
     */
    public boolean isBeforeFirst () { return this.row == 0 && !this.records.isEmpty (); }
    public boolean isAfterLast () { return this.row > this.records.size () && !this.records.isEmpty (); }
    public boolean isFirst () { return this.row == 1 && !this.records.isEmpty (); }
    /**
     * The row > 0 test keeps an empty set from counting position 0 as its last row.
     */
    public boolean isLast () { return this.row == this.records.size () && this.row > 0; }
    /**
     * Both off-row positions report 0, so before-first and after-last look alike here.
     */
    public int getRow () { return this.row >= 1 && this.row <= this.records.size () ? this.row : 0; }

    // The result set itself

    public void close () { this.closed = true; }
    public boolean isClosed () { return this.closed; }
    /**
     * No warnings are ever collected, so this is always null.
     */
    public SQLWarning getWarnings () { return null; }
    public void clearWarnings () { }
    /**
     * The set is not built from a statement, so there is none to return.
     */
    public Statement getStatement () { return null; }
    /**
     * Backward and absolute moves work through absolute, and the set only reads.
     */
    public int getType () { return TYPE_SCROLL_INSENSITIVE; }
    public int getConcurrency () { return CONCUR_READ_ONLY; }
    public int getHoldability () { return HOLD_CURSORS_OVER_COMMIT; }
    public int getFetchDirection () { return FETCH_FORWARD; }
    /**
     * The direction and fetch size setters ignore their argument.
     */
    public void setFetchDirection (int direction) { }
    /**
     * Reports the number of records as the fetch size.
     */
    public int getFetchSize () { return this.records.size (); }
    public void setFetchSize (int rows) { }
    /**
     * Unwraps only to a type this object already is, returning the object itself.
     */
    public <T> T unwrap (Class<T> iface) throws SQLException { if (isWrapperFor (iface)) return iface.cast (this); throw new SQLException ("not a wrapper for " + iface); }
    public boolean isWrapperFor (Class<?> iface) { return iface.isInstance (this); }

    private void checkOpen () throws SQLException
    {
        // Called only by getObject and absolute, which every value read and move goes through.
        if (this.closed)
        {
            throw new SQLException ("result set closed");
        }
    }

    /**
     * For void methods; unsupportedException returns the exception instead, so methods that return
     * a value can end in a throw statement with no return.
     */
    private static void unsupported () throws SQLException
    {
        throw unsupportedException ();
    }

    private static SQLException unsupportedException ()
    {
        // Every unsupported call gets the same exception type and message.
        return new SQLFeatureNotSupportedException ("read-only POJO result set");
    }

    // By column label, and what a read-only result set of objects does not support

    public <T> T getObject(String columnLabel, Class<T> p1) throws SQLException { return getObject(findColumn(columnLabel), p1); }
    /**
     * Each label overload resolves the column through findColumn before delegating, so an unknown
     * label fails there, even for an unsupported type.
     */
    public Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
    /**
     * Arrays, LOBs, streams, references, row ids, XML and URLs are never returned, whatever the
     * member holds.
     */
    public Array getArray(int columnIndex) throws SQLException { throw unsupportedException(); }
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
    public BigDecimal getBigDecimal(String columnLabel, int p1) throws SQLException { return getBigDecimal(findColumn(columnLabel), p1); }
    public Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
    public Blob getBlob(int columnIndex) throws SQLException { throw unsupportedException(); }
    public Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
    public Clob getClob(int columnIndex) throws SQLException { throw unsupportedException(); }
    public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
    public Date getDate(String columnLabel, Calendar p1) throws SQLException { return getDate(findColumn(columnLabel), p1); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw unsupportedException(); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw unsupportedException(); }
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw unsupportedException(); }
    public NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
    public NClob getNClob(int columnIndex) throws SQLException { throw unsupportedException(); }
    public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
    public Object getObject(String columnLabel, Map<String, Class<?>> p1) throws SQLException { return getObject(findColumn(columnLabel), p1); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw unsupportedException(); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw unsupportedException(); }
    public Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
    public Ref getRef(int columnIndex) throws SQLException { throw unsupportedException(); }
    public RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
    public RowId getRowId(int columnIndex) throws SQLException { throw unsupportedException(); }
    public SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupportedException(); }
    /**
     * Positioned updates are not supported, so there is no cursor name.
     */
    public String getCursorName() throws SQLException { throw unsupportedException(); }
    public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
    public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
    public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
    public Time getTime(String columnLabel, Calendar p1) throws SQLException { return getTime(findColumn(columnLabel), p1); }
    public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
    public Timestamp getTimestamp(String columnLabel, Calendar p1) throws SQLException { return getTimestamp(findColumn(columnLabel), p1); }
    public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
    public URL getURL(int columnIndex) throws SQLException { throw unsupportedException(); }
    public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
    /**
     * These throw instead of answering false, since the set records no changes to its rows.
     */
    public boolean rowDeleted() throws SQLException { throw unsupportedException(); }
    public boolean rowInserted() throws SQLException { throw unsupportedException(); }
    public boolean rowUpdated() throws SQLException { throw unsupportedException(); }
    public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
    public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
    /**
     * A member that holds a byte[] can still be read through getObject.
     */
    public byte[] getBytes(int columnIndex) throws SQLException { throw unsupportedException(); }
    public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
    public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
    public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
    public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
    public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
    /**
     * Row editing and moves to the insert row all throw.
     */
    public void cancelRowUpdates() throws SQLException { unsupported(); }
    public void deleteRow() throws SQLException { unsupported(); }
    public void insertRow() throws SQLException { unsupported(); }
    public void moveToCurrentRow() throws SQLException { unsupported(); }
    public void moveToInsertRow() throws SQLException { unsupported(); }
    public void refreshRow() throws SQLException { unsupported(); }
    /**
     * Every update method throws before touching anything, whatever the overload, so the records
     * are never changed through this set.
     */
    public void updateArray(String columnLabel, Array p1) throws SQLException { unsupported(); }
    public void updateArray(int columnIndex, Array p1) throws SQLException { unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream p1) throws SQLException { unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream p1, int p2) throws SQLException { unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream p1) throws SQLException { unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream p1, int p2) throws SQLException { unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateBigDecimal(String columnLabel, BigDecimal p1) throws SQLException { unsupported(); }
    public void updateBigDecimal(int columnIndex, BigDecimal p1) throws SQLException { unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream p1) throws SQLException { unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream p1, int p2) throws SQLException { unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream p1) throws SQLException { unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream p1, int p2) throws SQLException { unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateBlob(String columnLabel, Blob p1) throws SQLException { unsupported(); }
    public void updateBlob(String columnLabel, InputStream p1) throws SQLException { unsupported(); }
    public void updateBlob(String columnLabel, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateBlob(int columnIndex, Blob p1) throws SQLException { unsupported(); }
    public void updateBlob(int columnIndex, InputStream p1) throws SQLException { unsupported(); }
    public void updateBlob(int columnIndex, InputStream p1, long p2) throws SQLException { unsupported(); }
    public void updateBoolean(String columnLabel, boolean p1) throws SQLException { unsupported(); }
    public void updateBoolean(int columnIndex, boolean p1) throws SQLException { unsupported(); }
    public void updateByte(String columnLabel, byte p1) throws SQLException { unsupported(); }
    public void updateByte(int columnIndex, byte p1) throws SQLException { unsupported(); }
    public void updateBytes(String columnLabel, byte[] p1) throws SQLException { unsupported(); }
    public void updateBytes(int columnIndex, byte[] p1) throws SQLException { unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader p1) throws SQLException { unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader p1, int p2) throws SQLException { unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader p1) throws SQLException { unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader p1, int p2) throws SQLException { unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateClob(String columnLabel, Clob p1) throws SQLException { unsupported(); }
    public void updateClob(String columnLabel, Reader p1) throws SQLException { unsupported(); }
    public void updateClob(String columnLabel, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateClob(int columnIndex, Clob p1) throws SQLException { unsupported(); }
    public void updateClob(int columnIndex, Reader p1) throws SQLException { unsupported(); }
    public void updateClob(int columnIndex, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateDate(String columnLabel, Date p1) throws SQLException { unsupported(); }
    public void updateDate(int columnIndex, Date p1) throws SQLException { unsupported(); }
    public void updateDouble(String columnLabel, double p1) throws SQLException { unsupported(); }
    public void updateDouble(int columnIndex, double p1) throws SQLException { unsupported(); }
    public void updateFloat(String columnLabel, float p1) throws SQLException { unsupported(); }
    public void updateFloat(int columnIndex, float p1) throws SQLException { unsupported(); }
    public void updateInt(String columnLabel, int p1) throws SQLException { unsupported(); }
    public void updateInt(int columnIndex, int p1) throws SQLException { unsupported(); }
    public void updateLong(String columnLabel, long p1) throws SQLException { unsupported(); }
    public void updateLong(int columnIndex, long p1) throws SQLException { unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader p1) throws SQLException { unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader p1) throws SQLException { unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateNClob(String columnLabel, NClob p1) throws SQLException { unsupported(); }
    public void updateNClob(String columnLabel, Reader p1) throws SQLException { unsupported(); }
    public void updateNClob(String columnLabel, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateNClob(int columnIndex, NClob p1) throws SQLException { unsupported(); }
    public void updateNClob(int columnIndex, Reader p1) throws SQLException { unsupported(); }
    public void updateNClob(int columnIndex, Reader p1, long p2) throws SQLException { unsupported(); }
    public void updateNString(String columnLabel, String p1) throws SQLException { unsupported(); }
    public void updateNString(int columnIndex, String p1) throws SQLException { unsupported(); }
    public void updateNull(String columnLabel) throws SQLException { unsupported(); }
    public void updateNull(int columnIndex) throws SQLException { unsupported(); }
    public void updateObject(String columnLabel, Object p1) throws SQLException { unsupported(); }
    public void updateObject(String columnLabel, Object p1, int p2) throws SQLException { unsupported(); }
    public void updateObject(int columnIndex, Object p1) throws SQLException { unsupported(); }
    public void updateObject(int columnIndex, Object p1, int p2) throws SQLException { unsupported(); }
    public void updateRef(String columnLabel, Ref p1) throws SQLException { unsupported(); }
    public void updateRef(int columnIndex, Ref p1) throws SQLException { unsupported(); }
    /**
     * updateRow throws as well, so there are never pending changes to write.
     */
    public void updateRow() throws SQLException { unsupported(); }
    public void updateRowId(String columnLabel, RowId p1) throws SQLException { unsupported(); }
    public void updateRowId(int columnIndex, RowId p1) throws SQLException { unsupported(); }
    public void updateSQLXML(String columnLabel, SQLXML p1) throws SQLException { unsupported(); }
    public void updateSQLXML(int columnIndex, SQLXML p1) throws SQLException { unsupported(); }
    public void updateShort(String columnLabel, short p1) throws SQLException { unsupported(); }
    public void updateShort(int columnIndex, short p1) throws SQLException { unsupported(); }
    public void updateString(String columnLabel, String p1) throws SQLException { unsupported(); }
    public void updateString(int columnIndex, String p1) throws SQLException { unsupported(); }
    public void updateTime(String columnLabel, Time p1) throws SQLException { unsupported(); }
    public void updateTime(int columnIndex, Time p1) throws SQLException { unsupported(); }
    public void updateTimestamp(String columnLabel, Timestamp p1) throws SQLException { unsupported(); }
    public void updateTimestamp(int columnIndex, Timestamp p1) throws SQLException { unsupported(); }
}
