/*
 * Holds two strings, both empty by default, and writes or reads them as one archive record with
 * the first before the second; logContents prints them as "first = second" at debug level.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import org.apache.log4j.Logger;

public class NamedStringPair
{
   private String first;
   private String second;

   public NamedStringPair()
   {
      this.first = "";
      this.second = "";
   }

   /**
    * Values are stored as given, with no null check, unlike the no-argument constructor's empty
    * strings.
    */
   public NamedStringPair(String first, String second)
   {
      this.first = first;
      this.second = second;
   }

   public String getFirst()
   {
      return this.first;
   }

   public void setFirst(String first)
   {
      this.first = first;
   }

   public String getSecond()
   {
      return this.second;
   }

   public void setSecond(String second)
   {
      this.second = second;
   }

   public void write(ArchiveWriter writer) throws ArchiveException
   {
      writer.startRecord(376, 1792, 1);
      writer.writeString(this.first);
      writer.writeString(this.second);
      writer.endRecord();
   }

   public void read(ArchiveReader reader) throws ArchiveException
   {
      // Reading in the same order that write uses keeps first and second in their places across a
      // save and load.
      reader.startRecord(376, 1792, 378);
      this.first = reader.readString();
      this.second = reader.readString();
      reader.endRecord();
   }

   public void logContents(Logger logger)
   {
      if (logger.isDebugEnabled())
      {
         logger.debug("\t\t" + this.first + " = " + this.second);
      }
   }
}
