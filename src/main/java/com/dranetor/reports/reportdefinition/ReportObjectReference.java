/*
 * Locates a report object by six numbers: section, object, row, column, summary and label, with -1
 * for any number not given. The numbers are written to and read from an archive as six ints in a
 * fixed order, and toString prints them for logs. The section header flag is neither written nor
 * read, so a reference rebuilt by read always has it false.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class ReportObjectReference {
    /**
     * -1 means the number is not set. The no-argument constructor leaves all six numbers at -1 and
     * the flag false.
     */
    int sectionNumber = -1;
    int objectNumber = -1;
    int rowNumber = -1;
    int columnNumber = -1;
    int summaryNumber = -1;
    int labelNumber = -1;
    boolean isSectionHeader = false;

    public ReportObjectReference() {
    }

    public ReportObjectReference(int sectionNumber, int objectNumber, int rowNumber, int columnNumber, int summaryNumber, int labelNumber) {
        this.sectionNumber = sectionNumber;
        this.objectNumber = objectNumber;
        this.rowNumber = rowNumber;
        this.columnNumber = columnNumber;
        this.summaryNumber = summaryNumber;
        this.labelNumber = labelNumber;
    }

    /**
     * Prints every number and the flag in fixed tags. A default reference, for example, gives
     * ReportObjectReference:<sectionN=-1><objectN=-1> and so on, ending with <isSectHead=false>.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("ReportObjectReference:");
        buffer.append(new StringBuffer().append("<sectionN=").append(this.sectionNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<objectN=").append(this.objectNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<rowN=").append(this.rowNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<colN=").append(this.columnNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<summaryN=").append(this.summaryNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<labelN=").append(this.labelNumber).append(">").toString());
        buffer.append(new StringBuffer().append("<isSectHead=").append(this.isSectionHeader).append(">").toString());
        return buffer.toString();
    }

    /**
     * The order here must match readFields: section, object, row, column, summary, label.
     */
    public void writeTo(ArchiveWriter writer) throws ArchiveException {
        writer.writeInt(this.sectionNumber);
        writer.writeInt(this.objectNumber);
        writer.writeInt(this.rowNumber);
        writer.writeInt(this.columnNumber);
        writer.writeInt(this.summaryNumber);
        writer.writeInt(this.labelNumber);
    }

    /**
     * Builds a default reference and fills in only the six numbers, so isSectionHeader keeps its
     * false default.
     */
    public static ReportObjectReference read(ArchiveReader reader) throws ArchiveException {
        ReportObjectReference reference = new ReportObjectReference();
        reference.readFields(reader);
        return reference;
    }

    private void readFields(ArchiveReader reader) throws ArchiveException {
        this.sectionNumber = reader.readInt();
        this.objectNumber = reader.readInt();
        this.rowNumber = reader.readInt();
        this.columnNumber = reader.readInt();
        this.summaryNumber = reader.readInt();
        this.labelNumber = reader.readInt();
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public boolean isSectionHeaderFlag() {
        return this.isSectionHeader;
    }

    public int getLabelNumber() {
        return this.labelNumber;
    }

    public int getObjectNumber() {
        return this.objectNumber;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getSectionNumber() {
        return this.sectionNumber;
    }

    public int getSummaryNumber() {
        return this.summaryNumber;
    }
}
