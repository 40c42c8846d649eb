/*
 * Turns the short type code at the head of an object's contents stream into a new, still empty
 * report object bound to the given section. The code constants are used only by read, which leaves
 * the reader just past the code so that the object's own read starts at its data.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * Creates the empty report object that a contents stream (ReportObject.write) holds, from the
 * type code the stream starts with. The caller then reads the object itself with
 * ReportObject.read(ArchiveReader, FieldObjectSource).
 */
final class ObjectFactory
{
    static final int SIZED_SECTION = 0;
    static final int BLOB_FIELD = 1;
    static final int FIELD = 2;
    static final int LINE = 3;
    static final int BOX = 4;
    static final int TEXT = 5;
    static final int PICTURE = 6;
    static final int SUBREPORT = 7;
    static final int CROSS_TAB = 8;
    static final int GRAPH = 11;
    static final int FIELD_HEADING = 12;

    private ObjectFactory()
    {
    }

    /**
     * Reads the type code and returns a new object of that type in the given section.
     *
     * @throws ArchiveFormatException when the code names no known object type.
     */
    static ReportObject read(ArchiveReader reader, ReportSection section) throws ArchiveException
    {
        // Reading the code moves the reader past it; the object returned has read nothing yet.
        int type = reader.readShort();
        // Each case only builds the object: some types use a constructor, others a static create
        // method, but none reads from the stream here.
        switch (type)
        {
            case SIZED_SECTION:
                return new ReportSizedSection(section);
            case FIELD:
                return new FieldObject2(section);
            case TEXT:
                return TextObject.create(section);
            case FIELD_HEADING:
                return FieldHeading.create(section);
            case LINE:
                return new LineObject(section);
            case BOX:
                return new BoxObject(section);
            case SUBREPORT:
                return new SubreportObject(section);
            case PICTURE:
                return new OleEmbeddedPicture(section);
            case BLOB_FIELD:
                return BlobFieldObject.create(section);
            case GRAPH:
                return new GraphObject(section);
            case CROSS_TAB:
                return ChartDataSource.create(section);
            // Codes 9 and 10, negative codes and codes above 12 have no case and end here, with
            // the code read carried in the exception.
            default:
                throw new ArchiveFormatException(ReportDefinitionResources.getFactory(), "UnknownObjectType", Integer.valueOf(type));
        }
    }
}
