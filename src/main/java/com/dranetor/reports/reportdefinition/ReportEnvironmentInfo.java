/*
 * Keeps an ordered list of name/value pairs describing the environment a report was saved in, with
 * key constants for common entries. Entries can be added, looked up by name, logged and
 * serialized. write emits a header record with the entry count, then each pair, then an empty
 * closing record, and read expects the same sequence.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class ReportEnvironmentInfo {
    public static final String SAVED_DATE = "Saved Date";
    public static final String BUILD_VERSION = "Build Version";
    public static final String PRINT_ENGINE = "Print Engine";
    public static final String OS = "OS";
    public static final String ARCHITECTURE = "Architecture";
    /**
     * Insertion order is kept and duplicate names are allowed. getProperty returns the first
     * match.
     */
    private ArrayList entries = new ArrayList();

    public boolean add(NamedStringPair entry) {
        return this.entries.add(entry);
    }

    public boolean addProperty(String key, String value) {
        return add(new NamedStringPair(key, value));
    }

    /**
     * Scans the list in order and returns null when no entry matches. A null name throws
     * NullPointerException once at least one entry exists.
     */
    public NamedStringPair getProperty(String propertyName) {
        ListIterator itor = this.entries.listIterator();
        while (itor.hasNext()) {
            NamedStringPair pair = (NamedStringPair) itor.next();
            if (propertyName.equals(pair.getFirst())) {
                return pair;
            }
        }
        return null;
    }

    public void write(ArchiveWriter writer) throws ArchiveException {
        // The header record holds only the entry count, so read knows how many pairs follow.
        writer.startRecord(377, 1792, 1);
        writer.writeInt(this.entries.size());
        writer.endRecord();
        ListIterator itor = this.entries.listIterator();
        while (itor.hasNext()) {
            NamedStringPair pair = (NamedStringPair) itor.next();
            pair.write(writer);
        }
        writer.startRecord(378, 1792, 0);
        writer.endRecord();
    }

    /**
     * Pairs read here are appended to any existing entries rather than replacing them.
     */
    public void read(ArchiveReader reader) throws ArchiveException {
        reader.startRecord(377, 1792, 380);
        int citems = reader.readInt();
        reader.endRecord();
        // The loop counts down from the stored count, so a count of zero or less reads no pairs.
        for (int iitem = citems; iitem > 0; iitem--) {
            NamedStringPair pair = new NamedStringPair();
            pair.read(reader);
            add(pair);
        }
        reader.startRecord(378, 1792, 380);
        reader.endRecord();
    }

    public void logTo(Logger logger) {
        ListIterator itor = this.entries.listIterator();
        while (itor.hasNext()) {
            NamedStringPair pair = (NamedStringPair) itor.next();
            pair.logContents(logger);
        }
    }
}
