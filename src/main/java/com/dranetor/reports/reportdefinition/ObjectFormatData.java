/*
 * Holds one saved format entry and reads or writes it as two archive records: a common record of
 * type 283, then a record whose type depends on kind. Kinds 0 to 4 map to record types 298 to 302,
 * and each of those records carries its own fields. For kind 2 the second record holds a whole
 * FieldFormat read or written in the same report context. read creates a fresh instance and fills
 * it from the reader. write emits the same layout, so the field order in readBody and write must
 * stay matched.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.enums.FormatEnums;

import java.awt.Color;

public class ObjectFormatData
{
  String name;
  /**
   * kind selects which second record is read or written; fields that belong to other kinds keep
   * their defaults.
   */
  FormatEnums.FormatKind kind;
  int sizeValue;
  boolean hasFlagA;
  String text;
  String formatText;
  int count;
  boolean flagE;
  boolean flagD;
  FormatEnums.FormatMode mode;
  int index;
  int borderStyle;
  boolean flagC;
  int alignment;
  int x1;
  boolean flagB;
  Color color;
  Color backColor;
  FieldFormat nestedFormat;
  
  public static ObjectFormatData read(ArchiveReader paramArchiveReader, ReportContext2 paramReportContext2)
    throws SaveLoadException
  {
    ObjectFormatData localObjectFormatData = new ObjectFormatData();
    
    localObjectFormatData.readBody(paramArchiveReader, paramReportContext2);
    return localObjectFormatData;
  }
  
  private void readBody(ArchiveReader paramArchiveReader, ReportContext2 paramReportContext2)
    throws SaveLoadException
  {
    // Reading passes 183 as the third argument where write passes 4; the common fields that follow
    // must match write's order exactly.
    paramArchiveReader.startRecord(283, 1792, 183);
    this.kind = FormatEnums.FormatKind.fromInt(paramArchiveReader.readInt());
    this.name = paramArchiveReader.readString();
    this.sizeValue = paramArchiveReader.readInt();
    this.flagD = paramArchiveReader.readBoolean();
    this.text = paramArchiveReader.readString();
    this.formatText = paramArchiveReader.readString();
    this.count = paramArchiveReader.readShort();
    // flagE is optional on read: a record that ends before it leaves flagE false, while write
    // always emits it.
    if (paramArchiveReader.bytesRemaining() > 0) {
      this.flagE = paramArchiveReader.readBoolean();
    }
    paramArchiveReader.endRecord();
    // The kind read above decides which record must follow
    RecordHeader localRecordHeader = paramArchiveReader.readRecordHeader(new RecordHeader());
    // A kind outside 0 to 4 matches no case, so the header is consumed but no second-record fields
    // are read and no error is raised.
    switch (this.kind.intValue())
    {
    case 0: 
      // A second record of the wrong type fails the whole load with SaveLoadException and the
      // ErrorLoadingMap key.
      if (localRecordHeader.recordType != 298) {
        throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingMap");
      }
      this.mode = FormatEnums.FormatMode.fromInt(paramArchiveReader.readInt());
      this.x1 = paramArchiveReader.readInt();
      this.flagB = paramArchiveReader.readBoolean();
      // Background color comes before foreground color, the same order write uses.
      this.backColor = paramArchiveReader.readColor();
      this.color = paramArchiveReader.readColor();
      paramArchiveReader.endRecord();
      break;
    case 1: 
      if (localRecordHeader.recordType != 299) {
        throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingMap");
      }
      this.index = paramArchiveReader.readInt();
      paramArchiveReader.endRecord();
      break;
    case 2: 
      if (localRecordHeader.recordType != 300) {
        throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingMap");
      }
      this.nestedFormat = new FieldFormat();
      // The body of this record is a complete FieldFormat, read in the same report context;
      // FieldFormat.read ends the record.
      this.nestedFormat.read(paramArchiveReader, paramReportContext2);
      break;
    case 3: 
      if (localRecordHeader.recordType != 301) {
        throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingMap");
      }
      this.borderStyle = paramArchiveReader.readInt();
      this.flagC = paramArchiveReader.readBoolean();
      paramArchiveReader.endRecord();
      break;
    case 4: 
      if (localRecordHeader.recordType != 302) {
        throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingMap");
      }
      this.alignment = paramArchiveReader.readInt();
      paramArchiveReader.endRecord();
      
      break;
    }
  }
  
  public void write(ArchiveWriter paramArchiveWriter, ReportContext2 paramReportContext2)
    throws ArchiveException
  {
    paramArchiveWriter.startRecord(283, 1792, 4);
    // kind must be set before writing; its int value goes first so readBody can pick the matching
    // second record.
    paramArchiveWriter.writeInt(this.kind.intValue());
    paramArchiveWriter.writeString(this.name);
    paramArchiveWriter.writeInt(this.sizeValue);
    paramArchiveWriter.writeBoolean(this.flagD);
    paramArchiveWriter.writeString(this.text);
    paramArchiveWriter.writeString(this.formatText);
    paramArchiveWriter.writeShort(this.count);
    paramArchiveWriter.writeBoolean(this.flagE);
    paramArchiveWriter.endRecord();
    // Cases are listed in another order than in readBody, but each kind maps to the same record
    // type: 0 to 298, 1 to 299, 2 to 300, 3 to 301, 4 to 302.
    switch (this.kind.intValue())
    {
    case 0: 
      paramArchiveWriter.startRecord(298, 1792, 4);
      paramArchiveWriter.writeInt(this.mode.intValue());
      paramArchiveWriter.writeInt(this.x1);
      paramArchiveWriter.writeBoolean(this.flagB);
      paramArchiveWriter.writeColor(this.backColor);
      paramArchiveWriter.writeColor(this.color);
      paramArchiveWriter.endRecord();
      
      break;
    case 2: 
      // The nested FieldFormat is written with the same context passed to write.
      paramArchiveWriter.startRecord(300, 1792, 4);
      // FieldFormat.write ends the record.
      this.nestedFormat.write(paramArchiveWriter, paramReportContext2);
      break;
    case 4: 
      paramArchiveWriter.startRecord(302, 1792, 4);
      paramArchiveWriter.writeInt(this.alignment);
      paramArchiveWriter.endRecord();
      break;
    case 3: 
      paramArchiveWriter.startRecord(301, 1792, 4);
      paramArchiveWriter.writeInt(this.borderStyle);
      paramArchiveWriter.writeBoolean(this.flagC);
      paramArchiveWriter.endRecord();
      break;
    case 1: 
      paramArchiveWriter.startRecord(299, 1792, 4);
      paramArchiveWriter.writeInt(this.index);
      paramArchiveWriter.endRecord();
    }
  }
}
