/*
 * Single shared formula field identifier whose resolve asks the given factory for a record set,
 * treats it as a ReportContext2 and returns that context's sort field.
 */
package com.dranetor.reports.reportdefinition;

public class GroupSearchFormulaFieldID extends FormulaField2
{
   private static final GroupSearchFormulaFieldID INSTANCE = new GroupSearchFormulaFieldID();

   private GroupSearchFormulaFieldID()
   {
   }

   public String toString()
   {
      return "GroupSearchFormulaFieldID";
   }

   public static GroupSearchFormulaFieldID getInstance()
   {
      return INSTANCE;
   }

   public DataField2 resolve(ReportObjectFactory rspdf)
   {
      // The cast fails if the factory's record set is not a ReportContext2.
      ReportContext2 dataSource = (ReportContext2) rspdf.createRecordSet();
      DataField2 field = dataSource.getSortField();
      return field;
   }
}
