/*
 * Places a report object inside its container. Three subclasses exist: a section position, a field
 * formatter and a container formatter. create picks one from the container's class, and readFrom
 * picks one from the next record's type. The base answers false to every capability query, has no
 * owner, and takes its start and end from a default span at the origin.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

abstract class ObjectFormatter
{
   protected ObjectFormatter()
   {
   }

   boolean isSpecial()
   {
      return false;
   }

   boolean isMovable()
   {
      return false;
   }

   boolean isCollapsible()
   {
      return false;
   }

   boolean isSplittable()
   {
      return false;
   }

   boolean isResizable()
   {
      return false;
   }

   ReportSection getOwner()
   {
      return null;
   }

   abstract TwipPoint getSpan();

   abstract void setOwner(ReportSection owner);

   /**
    * getStart and getEnd read this span's x and y rather than getSpan, so a subclass changes them
    * only by overriding this method.
    */
   TwipPoint getDefaultSpan()
   {
      return TwipPoint.ORIGIN;
   }

   abstract void setSpan(TwipPoint span);

   abstract void assignFrom(ObjectFormatter other);

   int getStart()
   {
      return this.getDefaultSpan().x;
   }

   int getEnd()
   {
      return this.getDefaultSpan().y;
   }

   abstract void writeTo(ArchiveWriter out) throws SaveLoadException, ArchiveException;

   // the type of the next record decides which formatter is read
   static ObjectFormatter readFrom(ArchiveReader recordReader) throws SaveLoadException, ArchiveException
   {
      // Only peeks at the header, leaving the whole record for the chosen subclass's reader: 190
      // for a section position, 330 for a field, 331 for a container.
      switch (recordReader.peekRecordHeader(new RecordHeader()).recordType)
      {
         case 190:
            return ObjectPosition.readFrom(recordReader);
         case 330:
            return FieldFormatter.readFrom(recordReader);
         case 331:
            return ContainerFormatter.readFrom(recordReader);
         default:
            // Any other record type trips the check, and null is returned after it.
            Assertions.check(false, "Unexpected FileFormat");
            return null;
      }
   }

   static ObjectFormatter create(FieldObjectSource container, TwipPoint span)
   {
      // The container's class decides the formatter; a container of any other type trips the check
      // and yields null.
      if (container instanceof ReportSection)
      {
         return new ObjectPosition((ReportSection) container, span);
      }
      else if (container instanceof FieldObject)
      {
         return new FieldFormatter((FieldObject) container, span);
      }
      else if (container instanceof CrossTabObject)
      {
         return new ContainerFormatter((CrossTabObject) container, span);
      }
      else
      {
         Assertions.check(false, "Containing object is not a valid type");
         return null;
      }
   }
}
