package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.ReportObjectType;
import com.dranetor.reports.reportdefinition.SortDirection;

/**
 * A FieldDefinition represents a data field in the saved data stream. The field has a format
 * description, such as the size, type, and alignment.
 */
public class FieldDefinition
{
    private ValueType valueType = null;
    private ReportObjectType kind = null;
    private int width = 0;
    private int height = 0;
    private int depth = 0;
    private SortDirection alignment = null;
    private int order = 0;
    private DataField2 options = null;
    private boolean visible = false;

    /**
     * Constructs an empty field definition.
     */
    public FieldDefinition()
    {
    }

    /**
     * Constructs a field definition that is not visible.
     *
     * @param valueType the element data type.
     * @param depth the depth of the value.
     */
    public FieldDefinition(ValueType valueType, ReportObjectType kind, int
        width, int height, int depth, SortDirection alignment, int order, DataField2 options)
    {
        this.valueType = valueType;
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.alignment = alignment;
        this.order = order;
        this.options = options;
        // This constructor always leaves visible false; use setVisible to change it.
        this.visible = false;
    }


    /**
     * Constructs a shallow copy of the field definition.
     */
    public FieldDefinition(FieldDefinition definition)
    {
        // Options is shared with the source definition, not copied.
        this.valueType = definition.valueType;
        this.kind = definition.kind;
        this.width = definition.width;
        this.height = definition.height;
        this.depth = definition.depth;
        this.alignment = definition.alignment;
        this.order = definition.order;
        this.options = definition.options;
        this.visible = definition.visible;
    }


    /**
     * Determines if the field definitions are logically equivalent.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        boolean eq = false;

        if (other != null && getClass() == other.getClass())
        {
            FieldDefinition rhs = (FieldDefinition)other;
            // For SECOND, width never takes part in equality, and depth matters only when both
            // options are null. A null options is allowed here.
            if (kind == ReportObjectType.SECOND) {
                if (options == null && rhs.options == null && depth != rhs.depth)  {
                    return false;
                }
                eq = (valueType == rhs.valueType &&
                        kind == rhs.kind &&
                        alignment == rhs.alignment &&
                        order == rhs.order &&
                        ((options == rhs.options) || (options != null && options.equals(rhs.options))) &&
                        visible == rhs.visible);
            }
            else {
                // Other kinds ignore depth and height. This requires a non-null options, since
                // options.equals is called on it directly.
                eq = (valueType == rhs.valueType &&
                        kind == rhs.kind &&
                        width == rhs.width &&
                        alignment == rhs.alignment &&
                        order == rhs.order &&
                        this.options.equals(rhs.options) &&
                        visible == rhs.visible);
            }

        }
        return eq;
    }

    /**
     * Returns a hash value for the object, based on its data.
     */
    public int hashCode()
    {
        // This requires non-null valueType, kind and alignment. Kinds other than SECOND also
        // require non-null options. Height never enters the hash.
        int hash = 87;

        hash = 73 * hash + (kind == ReportObjectType.SECOND && options == null ? depth : 0);
        hash = 73 * hash + valueType.hashCode();
        hash = 73 * hash + kind.hashCode();
        hash = 73 * hash + alignment.hashCode();
        hash = 73 * hash + order;
        hash = 73 * hash + (visible ? 1231 : 1237);
        if (kind == ReportObjectType.SECOND) {
            if (options != null) {
                hash = 73 * hash + options.hashCode();
            }
        }
        else {
            hash = 73 * hash + width;
            hash = 73 * hash + options.hashCode();
        }
        return hash;
    }

    /**
     * Writes the object to the writer.
     *
     * @param writer writes the data to the persisted stream.
     */
    public void writeTo(ArchiveWriter writer, ReportObjectFactory factory)
                   throws SaveLoadException
    {
        // The writer emits the height as signed and always writes visible.
        writer.startRecord(38, 1794, 1);
        writer.writeShort(valueType.intValue());
        writer.writeShort(kind.getValue());
        writer.writeInt(width);
        writer.writeInt(height);
        writer.writeInt(depth);
        writer.writeShort(alignment.getValue());
        writer.writeShort(order);
        factory.writeField(options, writer);
        writer.writeBoolean(visible);

        writer.endRecord();
    }

    /**
     * Reads the object from the reader.
     *
     * @param reader reads the data from the persisted stream.
     */
    public void readFrom(ArchiveReader reader, ReportObjectFactory factory)
                   throws SaveLoadException
    {
        RecordHeader initInfo = reader.startRecord(38, 1794, 2);
        valueType  = ValueType.fromInt(reader.readShort());
        kind  = ReportObjectType.fromValue(reader.readShort());
        width  = reader.readInt();

        if ( initInfo.version >= 1794 ) // older records store the height as a plain int
        {
            // The version returned by startRecord chooses between signed and plain reads of the
            // height.
            height  = reader.readInt();
        }
        else
        {
            height  = reader.readInt();
        }
        depth  = reader.readInt();
        alignment  = SortDirection.fromValue(reader.readShort());
        order = reader.readShort();
        // Options goes through the factory, the same way writeTo writes it.
        options = factory.readField(reader);
        // Visible is optional in the record. When it is absent, the current value is kept, which
        // is false for a newly built definition.
        if(reader.bytesRemaining() > 0) {
            visible = reader.readBoolean();
        }

        reader.endRecord();
    }

    /**
     * Returns the data type in the field.
     */
    public ValueType getValueType()
    {
        return valueType;
    }

    /**
     * Returns the field kind
     */
    public ReportObjectType getKind()
    {
        return kind;
    }

    /**
     * Returns the width of the field
     */
    public int getWidth()
    {
        return width;
    }

    /** 
     * Returns the height
     */
    public int getHeight() {
        return this.height;
    }
    /**
     * Returns the depth of the field definition
     */
    public int getDepth ()
    {
        return depth;
    }

       /**
     * Returns the alignment
     */
    public SortDirection getAlignment()
    {
        return alignment;
    }

    /**
     * Returns order
     */
    public int getOrder()
    {
        return order;
    }

    public void setVisible (boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public DataField2 getOptions () {
        return options;
    }
}
