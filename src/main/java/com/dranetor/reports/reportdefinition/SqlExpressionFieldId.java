package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * This class implements a FieldDescriptor for SQL expression fields.<br>
 */
public class SqlExpressionFieldId extends FieldDescriptor {
    private final String name;

    /**
     * Instances come only from create and read. The name cannot change after construction.
     */
    private SqlExpressionFieldId(String name) {
        this.name = name;
    }

    /**
     * Create
     */
    public static SqlExpressionFieldId create(String name) {
        return new SqlExpressionFieldId(name);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the referenced object.
     * 
     * @return The object.
     */
    public DataField2 resolve(ReportObjectFactory factory) {
        // FieldDescriptor implementation
        return factory.getSubItemByName(name);
    }

    /**
     * @return <code>ReportObjectType.SQL_EXPRESSION</code>
     */
    ReportObjectType getKind() {
        return ReportObjectType.ELEVENTH;
    }

    /**
     * Constructs a FieldDescriptor from a stream.
     * 
     * @param reader The stream to read from.
     * @return The field descriptor.
     */
    static FieldDescriptor read(ArchiveReader reader) throws SaveLoadException, ArchiveException {
        // The stream form is the name string alone, matching write.
        return new SqlExpressionFieldId(reader.readString());
    }

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException {
        writer.writeString(name);
    }

    public String toString() {
        // Example: the name Total gives "SQLExpressionFieldID:<name=Total>".
        final StringBuffer buf = new StringBuffer("SQLExpressionFieldID:");
        buf.append("<name=" + name + ">");

        return buf.toString();
    }
}
