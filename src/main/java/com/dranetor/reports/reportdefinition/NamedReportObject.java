package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * A field that is bound to a source table and carries a name
 * and an optional alias.
 */
public class NamedReportObject extends GroupDescriptor {
    /**
     * The source table associated with this field.
     */
    private DocumentInfo sourceTable = null;
    /**
     * The name of this field.
     */
    private String name = "";
    /**
     * This is the alternate name given to this field. If an alias
     * exists, it is returned as the display name.
     */
    private String alias = "";

    /**
     * Constructs this object with no data binding and with no name
     */
    NamedReportObject(FieldItem item) {
        // Leaves sourceTable null and name and alias empty. load fills them through readFields.
        super(item);
    }

    /**
     * Constructs this object with the given table binding and name
     */
    NamedReportObject(ReportContext2 context, DocumentInfo newSource,
                            String newName, String newAlias) {
        super(context);

        // Tables, name, and alias should be valid
        Assertions.check(newSource != null);
        Assertions.check(newName != null);
        Assertions.check(newAlias != null);

        sourceTable = newSource;
        name = newName;
        alias = newAlias;
    }

	/**
	 * Returns the qualified name of this field (table.name)
	 */
	String getQualifiedName() {
        // The qualified name of this field is tableAlias.Name
        String tableAlias = sourceTable.getInfo().alias;
        // A null or empty table alias gives the bare fieldName. Otherwise the result is
        // alias.fieldName, so table alias "Orders" and fieldName "Amount" give "Orders.Amount".
        if (tableAlias == null || tableAlias.length() <= 0)
            return name;

        // Create a string which matches tableAlias.fieldName
        StringBuffer qualifiedName = new StringBuffer(tableAlias);
        qualifiedName.append( '.' );
        qualifiedName.append(name);
        return qualifiedName.toString();
    }

    /**
     * Returns the associated source table for this field.
     */
    DocumentInfo getSourceTable() {
        // A bound field always has an associated source table.
        Assertions.check(sourceTable != null);
        return sourceTable;
    }

    /**
     * Always returns true for this kind of field.
     */
    public boolean isDataBound() {
        return true;
    }

    /**
     * Returns the name for this field.
     */
    public String getName() {
        return name;
    }

    /**
     * Specifies the new name for this field.
     */
    void setName(String newName) {
        name = newName;
    }

    /**
     * Returns the alias of this field, or its name if there is no alias.
     */
    String getDisplayName() {
        // Falls back to name when alias is null or empty.
        if (alias != null && alias.length() > 0)
            return alias;
        else
            return name;
    }

    /**
     * Sets the alias of this field.
     */
    void setAlias(String newAlias) {
        alias = newAlias;
    }

   /**
    * Load a NamedReportObject from the given stream.
    */
   static NamedReportObject load( ArchiveReader stream, FieldItem item )
       throws ArchiveException, SaveLoadException
    {
            // Uses the item constructor so that sourceTable is still null, as readFields requires.
            NamedReportObject reportObject =
             new NamedReportObject( item );

        reportObject.readFields( stream );

        return reportObject;
    }


    

	/**
	 * The read order is fixed: section header, base fields, name, table index, optional alias,
	 * record end.
	 */
	void readFields( ArchiveReader stream )
       throws ArchiveException, SaveLoadException
    {
        // 1) read stream section identifier
        stream.startRecord( 123, 1792, 101 );

        // 2) read base class data field fields
        super.readFields( stream );

        // 3) read name
        name = stream.readString();

        // 4) read index with data item list to determine
        //       right item id
        int tableIndex = stream.readInt();
        // Uses the owner from the base class, so the base fields must be read before the table
        // index can be resolved.
        ReportDefinition reportDefinition =
           owner.createRecordSet();
        
        // readFields may run only once per object, on one that has no table bound yet.
        Assertions.check( sourceTable == null );

        ItemListReader itemListReader = reportDefinition.getItemListReader();
        // The table index must resolve through the item list reader, or the next check fails.
        sourceTable = itemListReader.getItem( tableIndex );
        Assertions.check( sourceTable != null );

        // 5) If a second string is found, we have an alias.
        //    The alias is optional and is not always present.
        if ( stream.bytesRemaining() > 0 )
            alias = stream.readString();

        // Runs whether or not an alias was present, so the record is always closed.
        stream.endRecord();
    }
}
