/*
 * Names a database field by its full name so it can be archived and later turned back into a field
 * through a report's object factory. resolve asks the factory to load by that name. readFrom and
 * write store the name as a single string, so both must keep that one-value layout.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class DatabaseFieldID
  extends FieldDescriptor
{
  private final String fullName;
  
  private DatabaseFieldID(String paramString)
  {
    this.fullName = paramString;
  }
  
  public static DatabaseFieldID of(String paramString)
  {
    return new DatabaseFieldID(paramString);
  }
  
  public DataField2 resolve(ReportObjectFactory paramReportObjectFactory)
  {
    try
    {
      return paramReportObjectFactory.loadTable(this.fullName);
    }
    catch (ReportDefinitionException2 localReportDefinitionException2)
    {
      // A failed load becomes null instead of an exception, so callers of resolve must check for
      // null.
      return null;
    }
  }
  
  ReportObjectType getKind()
  {
    return ReportObjectType.FIRST;
  }
  
  static FieldDescriptor readFrom(ArchiveReader paramValueReader)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    return new DatabaseFieldID(paramValueReader.readString());
  }
  
  public void write(ArchiveWriter paramValueWriter)
    throws com.dranetor.reports.common.SaveLoadException, ArchiveException
  {
    paramValueWriter.writeString(this.fullName);
  }
  
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer("DatabaseFieldID:");
    localStringBuffer.append("<fullName=" + this.fullName + ">");
    return localStringBuffer.toString();
  }
}
