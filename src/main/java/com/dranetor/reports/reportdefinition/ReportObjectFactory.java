/*
 * Declares what a report model offers for creating report items such as summaries, chart
 * references, formula fields, links and tables. It also covers finding items by index, name or
 * kind, and reading and writing fields through archive readers and writers. Code in this package
 * reaches an implementation through the model's getObjectFactory; InsertEmbeddedFieldCommand, for
 * example, calls getFieldFor to turn a stored FieldDescriptor back into the field it inserts.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.queryengine.QueryTable;

import java.io.IOException;

public interface ReportObjectFactory {
   ReportDefinition createRecordSet();

   DataField2 getFieldByName(String name);

   DataField2 getFieldByLabel(String label);

   ChartItemRef createFromSpec(SummaryDefinition spec);

   ChartItemRef createSummary(SummaryOperation operation, boolean flag, int index, DataField2 field, DataField2 secondField, GroupArea area, GroupArea secondArea);

   ChartItemRef createGroupSummary(GroupArea area, DataField2 field, SummaryOperation operation, DataField2 secondField, int index, AbstractFieldDef.SummaryLocation location, int position, boolean flag);

   ChartItemRef createCrossTab(ChartDataSource source, DataField2 field, SummaryOperation operation, DataField2 secondField, int index, AbstractFieldDef.CrossTabLocation location, int position);

   GroupNameField createGroupNameField(GroupArea.Group group);

   /**
    * The only creation method here declared to throw a checked exception,
    * ReportDefinitionException2, so callers must handle it.
    */
   DataField2 loadTable(String name) throws ReportDefinitionException2;

   ChartItemRef copyObject(ChartItemRef item);

   /**
    * The reference of a chart to a value of the chart source: the summary at summaryIndex, taken
    * at the group level and in the series, row, column and value the other indices give.
    */
   ChartItemRef createChartReference(ChartDataSource source, int groupLevel, int summaryIndex, int fieldIndex, int seriesIndex, int rowIndex, int columnIndex, int valueIndex);

   DataField createFormulaField(String name, FormulaField.Kind kind);

   Formula2 createLink(String name, FormatProperty2 property, DataField2 field, ReportObject reportObject);

   Table createTable(QueryTable table, boolean flag);

   /**
    * readField/writeField work on ArchiveReader/ArchiveWriter, and readFormat/writeFormat on
    * ArchiveReader/ArchiveWriter; data written by one writer is meant to be read back by its
    * matching reader.
    */
   DataField2 readField(ArchiveReader reader) throws SaveLoadException, ArchiveException;

   DataField2 readFormat(ArchiveReader reader) throws SaveLoadException, ArchiveException;

   /**
    * Unlike readField and readFormat, this reader also takes a ReportSection.
    */
   DataField2 readObject(ArchiveReader reader, ReportSection section) throws SaveLoadException, ArchiveException;

   void writeField(DataField2 field, ArchiveWriter writer) throws SaveLoadException, ArchiveException;

   /**
    * Declared to throw IOException, unlike writeField and the readers, which declare
    * SaveLoadException and ArchiveException.
    */
   void writeFormat(DataField2 field, ArchiveWriter writer) throws IOException;

   boolean isSupported(DataField2 field);

   int getKind();

   Table getTableAt(int index);

   int indexOfTable(Table table);

   int flagsFor(boolean first, boolean second);

   DataField createFieldLink(int index, boolean first, boolean second);

   int getFlags();

   SubItem getSubItemAt(int index);

   int getCount();

   SpecialVarField findRow(SpecialFieldType type);

   int getRowCount();

   SpecialVarField getColumnAt(int index);

   GroupNameField getValueAt(GroupKind kind, int index);

   int getColumnCount();

   ChartItemRef getFieldAt(int index);

   int getFieldCount();

   GroupNameField getSortAt(int index);

   int getSize();

   GroupDescriptor getGroupAt(int index);

   int getGroupCount();

   GroupDescriptor getGroupByIndex(int index);

   int getOffset();

   RunningTotalFieldDefinition getSectionAt(int index);

   int getIndex();

   ParameterFieldDefinition getChildAt(int index);

   Table getTableByName(String name);

   DataField getLinkByName(String name);

   SubItem getSubItemByName(String name);

   SpecialVarField getAnnotationByName(String name);

   SpecialVarField getAnnotationFor(SpecialFieldType type);

   GroupNameField getSortFor(GroupKind kind, int index);

   GroupDescriptor getGroupByName(String name);

   GroupDescriptor getGroupAtOffset(int offset);

   RunningTotalFieldDefinition getSectionByName(String name);

   ParameterFieldDefinition getChildByName(String name);

   /**
    * InsertEmbeddedFieldCommand.perform calls this with the descriptor saved when the command was
    * built. The field it gets back is therefore resolved at run time rather than kept from
    * creation.
    */
   DataField2 getFieldFor(FieldDescriptor descriptor);

   void removeTable(QueryTable table);

   void replaceTable(QueryTable oldTable, QueryTable newTable, boolean flag);

   void setDirty(boolean dirty);

   void setProperty(String name, String value, ReportObjectType type);

   void addListener(ElementProvider provider);

   void removeListener(ElementProvider provider);

   boolean isFieldUsed(DataField2 field);

   boolean canDelete(DataField2 field);

   void reset();

   void addTable(QueryTable table);
}
