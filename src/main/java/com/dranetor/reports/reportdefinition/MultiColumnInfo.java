/*
 * Holds the settings for printing report details in several columns: two label strings, detail
 * width and height, horizontal and vertical gaps, a GridDirection, and a flag for formatting
 * groups with multiple columns. There are no setters, so a value changes only by building a new
 * object or reading one from an archive. equals and hashCode both cover all eight fields. writeTo
 * and readFields store them in a record tagged 108, in a fixed order that both methods must keep.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

public class MultiColumnInfo
{

    /**
     * Gives empty labels, zero sizes and gaps, DOWN_THEN_ACROSS and false; DEFAULT and read both
     * start from these values.
     */
    private MultiColumnInfo()
    {
        labelType = "";
        labelPartNumber = "";
        detailWidth = 0;
        detailHeight = 0;
        horizontalGap = 0;
        verticalGap = 0;
        direction = GridDirection.DOWN_THEN_ACROSS;
        formatGroupsWithMultipleColumns = false;
    }

    public MultiColumnInfo(String s, String s1, int i, int j, int k, int l, GridDirection printingDirection, 
            boolean flag)
    {
        labelType = "";
        labelPartNumber = "";
        detailWidth = 0;
        detailHeight = 0;
        horizontalGap = 0;
        verticalGap = 0;
        direction = GridDirection.DOWN_THEN_ACROSS;
        formatGroupsWithMultipleColumns = false;
        // The defaults set above are overwritten by the arguments; a null label string is stored
        // as null, and equals and hashCode both handle that case.
        labelType = s;
        labelPartNumber = s1;
        detailWidth = i;
        detailHeight = j;
        horizontalGap = k;
        verticalGap = l;
        direction = printingDirection;
        formatGroupsWithMultipleColumns = flag;
    }

    public boolean equals(Object obj)
    {
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MultiColumnInfo.
        if (obj == null || getClass() != obj.getClass())
            return false;
        MultiColumnInfo multicolumninfo = (MultiColumnInfo)obj;
        // direction is compared by reference, so it matches only when both sides hold the same
        // GridDirection object.
        return (labelType == null ? multicolumninfo.labelType == null : labelType.equals(multicolumninfo.labelType)) && (labelPartNumber == null ? multicolumninfo.labelPartNumber == null : labelPartNumber.equals(multicolumninfo.labelPartNumber)) && detailWidth == multicolumninfo.detailWidth && detailHeight == multicolumninfo.detailHeight && horizontalGap == multicolumninfo.horizontalGap && verticalGap == multicolumninfo.verticalGap && direction == multicolumninfo.direction && formatGroupsWithMultipleColumns == multicolumninfo.formatGroupsWithMultipleColumns;
    }

    public int hashCode()
    {
        byte byte0 = 17;
        int i = byte0;
        // Each step multiplies by 37 and adds the next field; with a null labelType, the first
        // step gives 17 * 37 + 0 = 629.
        i = 37 * i + (labelType == null ? 0 : labelType.hashCode());
        i = 37 * i + (labelPartNumber == null ? 0 : labelPartNumber.hashCode());
        i = 37 * i + detailWidth;
        i = 37 * i + detailHeight;
        i = 37 * i + horizontalGap;
        i = 37 * i + verticalGap;
        i = 37 * i + direction.hashCode();
        // true adds 0 and false adds 1; equal objects still get equal hashes because equals
        // compares the same flag.
        i = 37 * i + (formatGroupsWithMultipleColumns ? 0 : 1);
        return i;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("MultiColumnInfo:");
        stringbuffer.append((new StringBuffer()).append("<labelType=").append(labelType).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<lablePartN=").append(labelPartNumber).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<detailWidth=").append(detailWidth).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<detailHeight=").append(detailHeight).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<horizontalGap=").append(horizontalGap).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<verticalGap=").append(verticalGap).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<direction=").append(direction).append(">").toString());
        stringbuffer.append((new StringBuffer()).append("<formatGroupsWithMultipleColumns").append(formatGroupsWithMultipleColumns).append(">").toString());
        return stringbuffer.toString();
    }

    public String getLabelType()
    {
        return labelType;
    }

    public String getLabelPartNumber()
    {
        return labelPartNumber;
    }

    public int getDetailWidth()
    {
        return detailWidth;
    }

    public int getDetailHeight()
    {
        return detailHeight;
    }

    public int getHorizontalGap()
    {
        return horizontalGap;
    }

    public int getVerticalGap()
    {
        return verticalGap;
    }

    public GridDirection getDirection()
    {
        return direction;
    }

    public boolean isFormatGroupsWithMultipleColumns()
    {
        return formatGroupsWithMultipleColumns;
    }

    void writeTo(ArchiveWriter basewriter)
        throws SaveLoadException, ArchiveException
    {
        // The field order here must match readFields exactly: two strings, four ints, the
        // direction as a byte, then the boolean.
        basewriter.startRecord(108, 1792, 1);
        basewriter.writeString(labelType);
        basewriter.writeString(labelPartNumber);
        basewriter.writeInt(detailWidth);
        basewriter.writeInt(detailHeight);
        basewriter.writeInt(horizontalGap);
        basewriter.writeInt(verticalGap);
        basewriter.writeByte(direction.getValue());
        basewriter.writeBoolean(formatGroupsWithMultipleColumns);
        basewriter.endRecord();
    }

    static MultiColumnInfo read(ArchiveReader basereader)
        throws SaveLoadException, ArchiveException
    {
        MultiColumnInfo multicolumninfo = new MultiColumnInfo();
        multicolumninfo.readFields(basereader);
        return multicolumninfo;
    }

    private void readFields(ArchiveReader basereader)
        throws SaveLoadException, ArchiveException
    {
        basereader.startRecord(108, 1792, 101);
        labelType = basereader.readString();
        labelPartNumber = basereader.readString();
        detailWidth = basereader.readInt();
        detailHeight = basereader.readInt();
        horizontalGap = basereader.readInt();
        verticalGap = basereader.readInt();
        // Only direction values 0 and 1 pass the assertion below.
        direction = GridDirection.fromValue(basereader.readByte());
        Assertions.check(direction.getValue() >= 0 && direction.getValue() <= 1, "Failed Assert: direction.value () >= DetailPrintingDirection._acrossThenDown && direction.value () <= DetailPrintingDirection._downThenAcross");
        formatGroupsWithMultipleColumns = basereader.readBoolean();
        basereader.endRecord();
    }

    /**
     * Built with the private constructor, so it holds the default values listed there.
     */
    public static final MultiColumnInfo DEFAULT = new MultiColumnInfo();
    private String labelType;
    private String labelPartNumber;
    private int detailWidth;
    private int detailHeight;
    private int horizontalGap;
    private int verticalGap;
    private GridDirection direction;
    private boolean formatGroupsWithMultipleColumns;

}
