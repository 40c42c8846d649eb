/*
 * Reads a counted list of DocumentInfo items from an archive and keeps them for indexed access,
 * together with the report definition given at creation. read builds the reader and fills its list
 * in one step.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;

class ItemListReader {
   private final ReportContext2 reportDefinition;
   /**
    * Filled only by readItems, with DocumentInfo entries in the order they appear in the archive.
    */
   private List items = new ArrayList();

   ItemListReader(ReportContext2 reportDefinition) {
      Assertions.check(reportDefinition != null, "Null report definition");
      this.reportDefinition = reportDefinition;
   }

   /**
    * Reads straight from the list, so an index outside 0 to getCount() - 1 throws
    * IndexOutOfBoundsException.
    */
   DocumentInfo getItem(int index) {
      return (DocumentInfo)this.items.get(index);
   }

   int getCount() {
      return this.items.size();
   }

   ReportContext2 getReportDefinition() {
      return this.reportDefinition;
   }

   static ItemListReader read(ArchiveReader reader, ReportContext2 reportDefinition) throws ArchiveException, SaveLoadException {
      ItemListReader listReader = new ItemListReader(reportDefinition);
      listReader.readItems(reader);
      return listReader;
   }

   /**
    * A count of zero reads no item records but still reads the closing record.
    */
   private void readItems(ArchiveReader reader) throws ArchiveException, SaveLoadException {
      // Start record holding the item count, then one record per item, then the end record.
      reader.startRecord(104, 1792, 101);
      int count = reader.readInt();
      reader.endRecord();

      for(int index = 0; index < count; ++index) {
         DocumentInfo item = DocumentInfo.read(reader);
         this.items.add(item);
      }

      reader.startRecord(105, 1792, 101);
      reader.endRecord();
   }
}
