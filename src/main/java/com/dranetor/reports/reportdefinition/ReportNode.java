/*
 * Declares what a node of the report definition offers: a link to its document and parent, staged
 * reading and writing through archive readers and writers, validation and refresh, naming by
 * source or by position, storage and dirtiness, adding sections and fields, values keyed by query
 * field, alert handling and teardown. It fixes signatures and checked exceptions only.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.queryengine.QueryField;

public interface ReportNode {

   // <editor-fold defaultstate="collapsed" desc="Document Definiition">
   void setDocument( ReportDocument document );

   ReportNode getParent();

   // </editor-fold>
   // <editor-fold defaultstate="collapsed" desc="Serialization">
   void readSelf( ArchiveReader reader, ReportDocument parent ) throws SaveLoadException;

   /**
    * Reading is split into self, nested, tail, header and body steps; readHeader is the only one
    * that takes no parent document.
    */
   void readNested( ArchiveReader reader, ReportDocument parent ) throws SaveLoadException;

   void readTail( ArchiveReader reader, ReportDocument parent ) throws SaveLoadException;

   void readHeader( ArchiveReader reader ) throws SaveLoadException;

   void readBody( ArchiveReader reader, ReportDocument parent ) throws SaveLoadException;

   void writeSelf( ArchiveWriter writer ) throws SaveLoadException;

   /**
    * writeBody is the only write step that also receives the parent document.
    */
   void writeBody( ArchiveWriter writer, ReportDocument parent ) throws SaveLoadException;

   void writeTail( ArchiveWriter writer ) throws SaveLoadException;

   void writeExtras( ArchiveWriter writer ) throws SaveLoadException;

   void writeNested( ArchiveWriter writer ) throws SaveLoadException;
   // </editor-fold>

   void reset();

   boolean isValid();

   void validate() throws SaveLoadException;

   void refresh();

   Bounds getBounds();

   /**
    * indexOfName and getNameAt map between name sources and positions. setNameIndex selects a name
    * by position and can fail with SaveLoadException.
    */
   int indexOfName( ObjectNameSource name );

   ObjectNameSource getNameAt( int index );

   ObjectNameSource getName();

   /**
    * Naming by position can throw SaveLoadException, while setName throws
    * ReportDefinitionException.
    */
   void setNameIndex( int index ) throws SaveLoadException;

   boolean hasName();

   /**
    * Initialization, naming, update and finish all declare ReportDefinitionException.
    */
   void initialize() throws ReportDefinitionException;

   void setName( ObjectNameSource name ) throws ReportDefinitionException;

   boolean update( boolean all ) throws ReportDefinitionException;

   void finish() throws ReportDefinitionException;

   // <editor-fold defaultstate="collapsed" desc="Storage">
   DirectoryEntry getStorage();

   void flush();

   boolean isDirty();

   boolean isEmpty();
   // </editor-fold>
   // <editor-fold defaultstate="collapsed" desc="Child Operations">
   void insertSection( ReportSectionBase section, boolean duplicate );

   void addSection( ReportSectionBase section );

   void addField( FieldObject field );
   // </editor-fold>
   // <editor-fold defaultstate="collapsed" desc="Values">
   Value getValueByName( String name ) throws SaveLoadException;

   Value getValue( QueryField query );

   boolean hasValue( QueryField query );

   void setValue( QueryField query, Value value );

   void removeValue( QueryField query );

   EncryptionInfo getEncryption();

   ItemSource getItems();

   void prepare();
   
   /**
    * The three alert methods differ in their flags and results: checkAlert says whether to include
    * children, processAlert returns an int, and raiseAlert takes a name flag.
    */
   boolean checkAlert( ReportAlert peReportAlert , boolean bAlsoCheckChildren);

   int processAlert( ReportAlert peReportAlert , boolean bAllAlert );
   
   void raiseAlert( ReportAlert peReportAlert , boolean bAlertName );

   // </editor-fold>

   boolean isComplete();

   /**
    * close and release are declared separately and neither throws a checked exception.
    */
   void close();

   void release();

}// end interface
