/*
 * Ties a report object to a left and right index and a LinkInfo (kind and mode), and saves or
 * loads that link as one archive record. write turns the object into a ReportObjectReference
 * through the report context. It then writes the section and object numbers, the two indices, the
 * link info, and finally the row, column, summary and label numbers. read follows the same order,
 * treats the last four numbers as optional, and resolves the reference back to an object, either
 * inside a given section or through the context. ConnectionMode and ConnectionKind are int-backed
 * constant classes that map codes 0 to 3 to shared instances.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

public class ConnectionLink
{
   /**
    * A null connection means the link points at no object; write and read both handle that state.
    */
   ReportObject connection = null;
   LinkInfo linkInfo = new LinkInfo();
   int leftIndex = 0;
   int rightIndex = 0;

   ConnectionLink()
   {
   }

   ConnectionLink(ReportObject connection, LinkInfo linkInfo, int leftIndex, int rightIndex)
   {
      this.connection = connection;
      this.linkInfo = linkInfo;
      this.leftIndex = leftIndex;
      this.rightIndex = rightIndex;
   }

   void clear()
   {
      // The object is told to drop this link before the reference is cleared, so it no longer
      // lists it; a second call finds null and does nothing.
      if (this.connection != null)
      {
         this.connection.removeConnectionLink(this);
         this.connection = null;
      }

   }

   ReportContext2 getLinkData()
   {
      return this.connection != null ? this.connection.getContext() : null;
   }

   /**
    * Always false in this class.
    */
   boolean isReady()
   {
      return false;
   }

   boolean isDisabled()
   {
      return false;
   }

   ReportObject getReportObject()
   {
      return this.connection;
   }

   LinkInfo getLinkInfo()
   {
      return this.linkInfo;
   }

   void setLinkInfo(LinkInfo linkInfo)
   {
      this.linkInfo = linkInfo;
   }

   int getLeftIndex()
   {
      return this.leftIndex;
   }

   void setLeftIndex(int leftIndex)
   {
      this.leftIndex = leftIndex;
   }

   int getRightIndex()
   {
      return this.rightIndex;
   }

   void setRightIndex(int rightIndex)
   {
      this.rightIndex = rightIndex;
   }

   void write(ArchiveWriter writer, ReportContext2 reportContext) throws SaveLoadException, ArchiveException
   {
      writer.startRecord(273, 1792, 1);
      ReportObjectReference reference = null;
      if (this.connection != null)
      {
         reference = reportContext.referenceOf(this.connection);
      }

      // A missing object, or one the context has no reference for, still yields a full record,
      // written from a new ReportObjectReference's field values.
      if (reference == null)
      {
         reference = new ReportObjectReference();
      }

      // Section and object numbers go first because read takes its first two ints as exactly these
      // and uses them to decide whether an object is linked.
      int magicOffset = reference.sectionNumber;
      writer.writeInt(magicOffset);
      int hb = reference.objectNumber;
      writer.writeInt(hb);
      writer.writeInt(this.leftIndex);
      writer.writeInt(this.rightIndex);
      this.linkInfo.write(writer);
      int r_offset = reference.rowNumber;
      writer.writeInt(r_offset);
      int c_offset = reference.columnNumber;
      writer.writeInt(c_offset);
      int s_offset = reference.summaryNumber;
      writer.writeInt(s_offset);
      int l_offset = reference.labelNumber;
      writer.writeInt(l_offset);
      writer.endRecord();
   }

   void read(ArchiveReader reader, ReportContext2 reportContext, ReportSection section) throws SaveLoadException, ArchiveException
   {
      reader.startRecord(273, 1792, 101);
      int magicOffset = 0;
      int idOffset = 0;
      ReportObjectReference reference = new ReportObjectReference();
      magicOffset = reader.readInt();
      idOffset = reader.readInt();
      reference.sectionNumber = magicOffset;
      reference.objectNumber = idOffset;
      this.leftIndex = reader.readInt();
      this.rightIndex = reader.readInt();
      this.linkInfo.read(reader);
      // the extended reference fields are only present when the record has more data
      if (reader.bytesRemaining() > 0)
      {
         magicOffset = reader.readInt();
         idOffset = reader.readInt();
         reference.rowNumber = magicOffset;
         reference.columnNumber = idOffset;
         magicOffset = reader.readInt();
         idOffset = reader.readInt();
         reference.summaryNumber = magicOffset;
         reference.labelNumber = idOffset;
      }

      // Section and object numbers of -1 together mean no object; any other pair must resolve to
      // an object or loading fails.
      if (reference.sectionNumber == -1 && reference.objectNumber == -1)
      {
         this.connection = null;
      }
      else
      {
         // When a section is given, the lookup is limited to that section's findObject; with a
         // null section the report context resolves the reference instead.
         if (section != null)
         {
            this.connection = section.findObject(reference);
         }
         else
         {
            this.connection = reportContext.resolveReference(reference);
         }

         // An unresolved reference throws SaveLoadException keyed ErrorLoadingObjectConnection,
         // leaving the record unclosed by this method.
         if (this.connection == null)
         {
            throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingObjectConnection");
         }
      }

      reader.endRecord();
   }

   /**
    * Kind and mode of a link, both defaulting to code 2, written and read as two ints with kind
    * first.
    */
   static class LinkInfo
   {
      private ConnectionKind kind;
      private ConnectionMode mode;

      LinkInfo()
      {
         this.kind = ConnectionKind.KIND_2;
         this.mode = ConnectionMode.MODE_2;
      }

      LinkInfo(ConnectionKind kind, ConnectionMode mode)
      {
         this.kind = ConnectionKind.KIND_2;
         this.mode = ConnectionMode.MODE_2;
         this.kind = kind;
         this.mode = mode;
      }

      void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
      {
         writer.writeInt(this.kind.getValue());
         writer.writeInt(this.mode.getValue());
      }

      /**
       * A stored code outside 0 to 3 goes through the default branch of fromInt.
       */
      void read(ArchiveReader reader) throws SaveLoadException, ArchiveException
      {
         int iKind = reader.readInt();
         this.kind = ConnectionKind.fromInt(iKind);
         int iMode = reader.readInt();
         this.mode = ConnectionMode.fromInt(iMode);
      }
   }

   static class ConnectionMode
   {
      public static final int CODE_0 = 0;
      public static final int CODE_1 = 1;
      public static final int CODE_2 = 2;
      public static final int CODE_3 = 3;
      public static final ConnectionMode MODE_0 = new ConnectionMode(0);
      public static final ConnectionMode MODE_1 = new ConnectionMode(1);
      public static final ConnectionMode MODE_2 = new ConnectionMode(2);
      public static final ConnectionMode MODE_3 = new ConnectionMode(3);
      private int value = 0;

      private ConnectionMode(int value)
      {
         this.value = value;
      }

      /**
       * Known codes return the shared constants, so they can be compared with ==; any other code
       * fails the assertion check and, if execution continues, gets a new instance that is not
       * identical to any constant, e.g. fromInt(9).getValue() is 9.
       */
      public static final ConnectionMode fromInt(int value)
      {
         switch (value)
         {
            case 0:
               return MODE_0;
            case 1:
               return MODE_1;
            case 2:
               return MODE_2;
            case 3:
               return MODE_3;
            default:
               Assertions.check(false);
               return new ConnectionMode(value);
         }
      }

      public int getValue()
      {
         return this.value;
      }
   }

   static class ConnectionKind
   {
      public static final int CODE_0 = 0;
      public static final int CODE_1 = 1;
      public static final int CODE_2 = 2;
      public static final int CODE_3 = 3;
      public static final ConnectionKind KIND_0 = new ConnectionKind(0);
      public static final ConnectionKind KIND_1 = new ConnectionKind(1);
      public static final ConnectionKind KIND_2 = new ConnectionKind(2);
      public static final ConnectionKind KIND_3 = new ConnectionKind(3);
      private int value = 0;

      private ConnectionKind(int value)
      {
         this.value = value;
      }

      /**
       * Same mapping as ConnectionMode.fromInt, applied to kinds.
       */
      public static final ConnectionKind fromInt(int value)
      {
         switch (value)
         {
            case 0:
               return KIND_0;
            case 1:
               return KIND_1;
            case 2:
               return KIND_2;
            case 3:
               return KIND_3;
            default:
               Assertions.check(false);
               return new ConnectionKind(value);
         }
      }

      public int getValue()
      {
         return this.value;
      }
   }
}
