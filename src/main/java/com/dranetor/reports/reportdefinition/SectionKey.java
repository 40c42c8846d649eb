/*
 * Immutable value naming a report section by its area kind and an index within that kind, usable
 * both as a hash key and as a sort key. Equality, hash and order all use just these two fields.
 * writeTo and readFrom wrap them in record 155, while writeKeyTo and readKey write the same
 * short-then-int pair with no record around it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.AreaKind;

public final class SectionKey implements Comparable
{
    private final AreaKind kind;
    private final int index;

    public SectionKey(AreaKind k, int i)
    {
        kind = k;
        index = i;
    }

    /**
     * Example: kind value 3 and index 2 give 31 * 3 + 2 = 95; equal keys always hash alike since
     * both fields are used.
     */
    public int hashCode()
    {
        return 31 * kind.getValue() + index;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SectionKey k = (SectionKey) o;
        return (kind == k.kind) &&
               (index == k.index);
    }

    /**
     * Group indexes are shown one-based, so group index 0 prints "G1"; kind values outside 1 to 4
     * print "?".
     */
    public String toString()
    {
        switch (kind.getValue())
        {
            case 4: return "D";
            case 3: return "G" + (index + 1);
            case 1: return "P";
            case 2: return "R";
            default: return "?";
        }
    }

    /**
     * Orders by the kind's numeric value, then by index, so keys sort as P, R, G1, G2 and so on,
     * then D; comparing with any other type throws ClassCastException from the cast.
     */
    public int compareTo(Object o)
    {
        SectionKey sk = (SectionKey) o;
        if (kind.getValue() != sk.kind.getValue())
        {
            return (kind.getValue() < sk.kind.getValue()) ? -1 : 1;
        }
        if (index != sk.index)
        {
            return (index < sk.index) ? -1 : 1;
        }
        return 0;
    }

    public AreaKind getKind() { return kind; }

    public int getIndex() { return index; }


    public boolean isReport()
    {
        return kind == AreaKind.REPORT;
    }


    public boolean isPage()
    {
        return kind == AreaKind.PAGE;
    }


    public boolean isGroup()
    {
        return kind == AreaKind.GROUP;
    }


    public boolean isDetails()
    {
        return kind == AreaKind.DETAIL;
    }


    public void writeTo(ArchiveWriter wtr) throws SaveLoadException, ArchiveFormatException
    {
        wtr.startRecord(155, 1792, 1);
        wtr.writeShort(kind.getValue());
        wtr.writeInt(index);
        wtr.endRecord();
    }


    /**
     * Reads the record writeTo produces; the short kind must come before the int index, as
     * written.
     */
    public static SectionKey
    readFrom(ArchiveReader rdr)
                            throws SaveLoadException, ArchiveFormatException
        {
            rdr.startRecord(155,
                                                1792,
                                                    101);
            AreaKind kind = AreaKind.fromValue(rdr.readShort());
            int idx = rdr.readInt();
            rdr.endRecord();
            return new SectionKey(kind, idx);
        }


    /**
     * Writes no record around the pair, so it must be read back with readKey, not readFrom.
     */
    public static void
    writeKeyTo(ArchiveWriter wtr,
               SectionKey key)
                               throws SaveLoadException, ArchiveFormatException
    {
        wtr.writeShort(key.kind.getValue());
        wtr.writeInt(key.index);
    }


    public static SectionKey
    readKey(ArchiveReader rdr)
                            throws SaveLoadException, ArchiveFormatException
    {
        AreaKind kind = AreaKind.fromValue(rdr.readShort());
        int idx = rdr.readInt();
        return new SectionKey(kind,
                              idx);
    }


}
