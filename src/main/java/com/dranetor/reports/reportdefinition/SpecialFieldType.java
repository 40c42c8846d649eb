/*
 * Defines a fixed set of special report fields as singleton instances. Each instance carries a
 * runtime code, a storage index for saved reports, two scope flags, a display name and a
 * hierarchical flag. The integer constants give the runtime codes. fromCode maps a code to its
 * instance, fromStorageIndex maps a saved index to its instance, and both throw
 * IndexOutOfBoundsException outside 0 to 30. The two numberings differ for codes 6 to 17 and agree
 * elsewhere, so values read from or written to storage must go through getStorageIndex and
 * fromStorageIndex, not getCode.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Possible types of special fields, which includes data date, print date, page number, and title fields.
 */
public final class SpecialFieldType
{
    /** The field contains print date */
    public static final int PRINT_DATE_INDEX = 0;
    /** The field contains print time */
    public static final int PRINT_TIME_INDEX = 1;

    /** The field contains modification date */
    public static final int MODIFICATION_DATE_INDEX = 2;
    /** The field contains modification time */
    public static final int MODIFICATION_TIME_INDEX = 3;

    /** The field contains data date */
    public static final int DATA_DATE_INDEX = 4;
    /** The field contains data time */
    public static final int DATA_TIME_INDEX = 5;

    /** The field contains record number */
    public static final int RECORD_NUMBER_INDEX = 6;
    /** The field contains page number */
    public static final int PAGE_NUMBER_INDEX = 7;
    /** The field contains group number */
    public static final int GROUP_NUMBER_INDEX = 8;
    /** The field contains total page count */
    public static final int TOTAL_PAGE_COUNT_INDEX = 9;

    /** The field contains report title */
    public static final int REPORT_TITLE_INDEX = 10;
    /** The field contains report comments */
    public static final int REPORT_COMMENTS_INDEX = 11;

    /** The field contains record selection */
    public static final int RECORD_SELECTION_INDEX = 12;
    /** The field contains group selection */
    public static final int GROUP_SELECTION_INDEX = 13;

    /** The field contains filename */
    public static final int FILENAME_INDEX = 14;
    /** The field contained file author */
    public static final int FILE_AUTHOR_INDEX = 15;
    /** The field contains file creation date */
    public static final int FILE_CREATION_DATE_INDEX = 16;
    /** The field contains page number followed by the of and total page count */
    public static final int PAGE_N_OF_M_INDEX = 17;
    /**
     * Codes 18 to 30 have no descriptions, and each one's storage index equals its code.
     */
    public static final int H_PAGE_NUMBER_INDEX = 18;
    public static final int CURRENT_CE_USER_NAME_INDEX = 19;
    public static final int CURRENT_CE_USER_ID_INDEX = 20;
    public static final int CURRENT_CE_USER_TIME_ZONE_INDEX = 21;
    public static final int PRINT_TIME_ZONE_INDEX = 22;
    public static final int DATA_TIME_ZONE_INDEX = 23;
    public static final int CONTENT_LOCALE_INDEX = 24;
    public static final int SELECTION_LOCALE_INDEX = 25;
    /**
     * An alias with the same value as SELECTION_LOCALE_INDEX, so both reach SELECTION_LOCALE
     * through fromCode.
     */
    public static final int SELECTION_LOCALE_ALIAS_INDEX = 25;
    public static final int IN_REPEATED_GROUP_HEADER_INDEX = 26;
    public static final int ON_FIRST_RECORD_INDEX = 27;
    public static final int ON_LAST_RECORD_INDEX = 28;
    public static final int DRILL_DOWN_GROUP_LEVEL_INDEX = 29;
    public static final int HIERARCHICAL_INDENT_INDEX = 30;
    /**
     * An alias equal to CURRENT_CE_USER_ID_INDEX, which is 20.
     */
    public static final int CURRENT_CE_USER_ID_ALIAS_INDEX = 20;
    /** The number of special field types */
    public static final int SPECIAL_FIELD_TYPE_COUNT = 31;

    /**
     * Computes to 16 + 1 = 17, the same code as PAGE_N_OF_M_INDEX.
     */
    public static final int RECORD_NUMBER_ALIAS_INDEX = FILE_CREATION_DATE_INDEX + 1;

    /** The current print date */
    public static final SpecialFieldType PRINT_DATE = new SpecialFieldType(
        PRINT_DATE_INDEX, true, false, "PrintDate", 0, false);
    /** The current print time */
    public static final SpecialFieldType PRINT_TIME = new SpecialFieldType(
        PRINT_TIME_INDEX, true, false, "PrintTime", 1, false);

    /** The last modification date */
    public static final SpecialFieldType MODIFICATION_DATE = new SpecialFieldType(
        MODIFICATION_DATE_INDEX, true, false, "ModificationDate", 2, false);
    /** The last modification time */
    public static final SpecialFieldType MODIFICATION_TIME = new SpecialFieldType(
        MODIFICATION_TIME_INDEX, true, false, "ModificationTime", 3, false);

    /** The data date */
    public static final SpecialFieldType DATA_DATE = new SpecialFieldType(
        DATA_DATE_INDEX, true, false, "DataDate", 4, false);
    /** The data time */
    public static final SpecialFieldType DATA_TIME = new SpecialFieldType(
        DATA_TIME_INDEX, true, false, "DataTime", 5, false);

    /** The current record number */
    public static final SpecialFieldType RECORD_NUMBER = new SpecialFieldType(
        RECORD_NUMBER_INDEX, false, true, "RecordNumber", 13, false);
    /* The current page number */
    public static final SpecialFieldType PAGE_NUMBER = new SpecialFieldType(
        PAGE_NUMBER_INDEX, false, true, "PageNumber", 17, false);
    /** The current group number */
    public static final SpecialFieldType GROUP_NUMBER = new SpecialFieldType(
        GROUP_NUMBER_INDEX, false, true, "GroupNumber", 14, false);
    /* The total page count */
    public static final SpecialFieldType TOTAL_PAGE_COUNT = new SpecialFieldType(
        TOTAL_PAGE_COUNT_INDEX, false, true, "TotalPageCount", 15, false);

    /** The title of the current report */
    public static final SpecialFieldType REPORT_TITLE = new SpecialFieldType(
        REPORT_TITLE_INDEX, true, false, "ReportTitle", 6, false);
    /** The comments for the current report */
    public static final SpecialFieldType REPORT_COMMENTS = new SpecialFieldType(
        REPORT_COMMENTS_INDEX, true, false, "ReportComments", 7, false);

    /** A text representation of the record selection expression */
    public static final SpecialFieldType RECORD_SELECTION = new SpecialFieldType(
        RECORD_SELECTION_INDEX, true, false, "RecordSelection", 8, false);
    /** A text representation of the group selection expression */
    public static final SpecialFieldType GROUP_SELECTION = new SpecialFieldType(
        GROUP_SELECTION_INDEX, true, false, "GroupSelection", 9, false);

    /** The filename of the current report */
    public static final SpecialFieldType FILENAME = new SpecialFieldType(
        FILENAME_INDEX, true, false, "Filename", 10, false);
    /** The file author of the current report */
    public static final SpecialFieldType FILE_AUTHOR = new SpecialFieldType(
        FILE_AUTHOR_INDEX, true, false, "FileAuthor", 11, false);
    /** The file creation date of the current reprot */
    public static final SpecialFieldType FILE_CREATION_DATE = new SpecialFieldType(
            FILE_CREATION_DATE_INDEX, true, false, "FileCreationDate", 12, false);
    /** The string of page no & of total pages */
    public static final SpecialFieldType PAGE_N_OF_M = new SpecialFieldType(
        PAGE_N_OF_M_INDEX, false, true, "PageNofM", 16, false);

    /**
     * From here on, the storage index passed to each constructor is the same number as the code.
     */
    public static final SpecialFieldType H_PAGE_NUMBER = new SpecialFieldType( 
        H_PAGE_NUMBER_INDEX, true, false, "HPageNumber", 18, false);

    public static final SpecialFieldType CURRENT_CE_USER_NAME = new SpecialFieldType( 
            CURRENT_CE_USER_NAME_INDEX, true, false, "CurrentCEUserName", 19, false);
    public static final SpecialFieldType CURRENT_CE_USER_ID = new SpecialFieldType( 
            CURRENT_CE_USER_ID_INDEX, true, false, "CurrentCEUserID", 20, false);
    public static final SpecialFieldType CURRENT_CE_USER_TIME_ZONE = new SpecialFieldType( 
            CURRENT_CE_USER_TIME_ZONE_INDEX, true, false, "CurrentCEUserTimeZone", 21, false);
    public static final SpecialFieldType PRINT_TIME_ZONE = new SpecialFieldType( 
            PRINT_TIME_ZONE_INDEX, true, false, "PrintTimeZone", 22, false);
    public static final SpecialFieldType DATA_TIME_ZONE = new SpecialFieldType( 
            DATA_TIME_ZONE_INDEX, true, false, "DataTimeZone", 23, false);
    /**
     * Record-scoped, unlike SELECTION_LOCALE, which is report-level.
     */
    public static final SpecialFieldType CONTENT_LOCALE = new SpecialFieldType( 
            CONTENT_LOCALE_INDEX, false, true, "ContentLocale", 24, false);
    public static final SpecialFieldType SELECTION_LOCALE = new SpecialFieldType( 
            SELECTION_LOCALE_INDEX, true, false, "SelectionLocale", 25, false);
    public static final SpecialFieldType IN_REPEATED_GROUP_HEADER = new SpecialFieldType( 
            IN_REPEATED_GROUP_HEADER_INDEX, false, true, "InRepeatedGroupHeader", 26, false);
    public static final SpecialFieldType ON_FIRST_RECORD = new SpecialFieldType( 
            ON_FIRST_RECORD_INDEX, false, true, "OnFirstRecord", 27, false);
    public static final SpecialFieldType ON_LAST_RECORD = new SpecialFieldType( 
            ON_LAST_RECORD_INDEX, false, true, "OnLastRecord", 28, false);
    public static final SpecialFieldType DRILL_DOWN_GROUP_LEVEL = new SpecialFieldType(
            DRILL_DOWN_GROUP_LEVEL_INDEX, false, true, "DrillDownGroupLevel", 29, false);
    
    /**
     * The only type created with the hierarchical flag set.
     */
    public static final SpecialFieldType HIERARCHICAL_INDENT = new SpecialFieldType(
            HIERARCHICAL_INDENT_INDEX, false, true, "HierarchicalIndent", 30, true);
    
    //
    // fromCode: static factory method
    //
    public static SpecialFieldType fromCode(int i)
        throws IndexOutOfBoundsException
    {
        // Switches on the runtime code. The aliases cannot be separate cases because they share
        // values with existing codes, and Java rejects duplicate case labels.
        switch(i)
        {
            case PRINT_DATE_INDEX:              return PRINT_DATE;
            case PRINT_TIME_INDEX:              return PRINT_TIME;

            case MODIFICATION_DATE_INDEX:     return MODIFICATION_DATE;
            case MODIFICATION_TIME_INDEX:     return MODIFICATION_TIME;

            case DATA_DATE_INDEX:              return DATA_DATE;
            case DATA_TIME_INDEX:              return DATA_TIME;

            // Record number has code 6 but storage index 13, so fromCode(6) and
            // fromStorageIndex(13) return the same instance.
            case RECORD_NUMBER_INDEX:           return RECORD_NUMBER;
            case PAGE_NUMBER_INDEX:             return PAGE_NUMBER;
            case GROUP_NUMBER_INDEX:            return GROUP_NUMBER;
            case TOTAL_PAGE_COUNT_INDEX:        return TOTAL_PAGE_COUNT;

            case REPORT_TITLE_INDEX:            return REPORT_TITLE;
            case REPORT_COMMENTS_INDEX:         return REPORT_COMMENTS;

            case RECORD_SELECTION_INDEX:        return RECORD_SELECTION;
            case GROUP_SELECTION_INDEX:         return GROUP_SELECTION;

            case FILENAME_INDEX:                return FILENAME;
            case FILE_AUTHOR_INDEX:             return FILE_AUTHOR;
            case FILE_CREATION_DATE_INDEX:      return FILE_CREATION_DATE;
            case PAGE_N_OF_M_INDEX:             return PAGE_N_OF_M;
            case H_PAGE_NUMBER_INDEX:           return H_PAGE_NUMBER;
            case CURRENT_CE_USER_NAME_INDEX:    return CURRENT_CE_USER_NAME;
            case CURRENT_CE_USER_ID_INDEX:      return CURRENT_CE_USER_ID; 
            case CURRENT_CE_USER_TIME_ZONE_INDEX: return CURRENT_CE_USER_TIME_ZONE;
            case PRINT_TIME_ZONE_INDEX:         return PRINT_TIME_ZONE;
            case DATA_TIME_ZONE_INDEX:          return DATA_TIME_ZONE;
            case CONTENT_LOCALE_INDEX:          return CONTENT_LOCALE;
            case SELECTION_LOCALE_INDEX:        return SELECTION_LOCALE;
            case IN_REPEATED_GROUP_HEADER_INDEX: return IN_REPEATED_GROUP_HEADER;
            case ON_FIRST_RECORD_INDEX:         return ON_FIRST_RECORD;
            case ON_LAST_RECORD_INDEX:          return ON_LAST_RECORD;
            case DRILL_DOWN_GROUP_LEVEL_INDEX:  return DRILL_DOWN_GROUP_LEVEL;
            case HIERARCHICAL_INDENT_INDEX:     return HIERARCHICAL_INDENT;

            default:
                // Any code outside 0 to 30, negatives included, throws rather than returning null.
                throw new IndexOutOfBoundsException();
        }
    }

    /* fromStorageIndex: static factory method
     * the index is not consistent in STORAGE FORMAT AND RUNTIME */
    public static SpecialFieldType fromStorageIndex( int index )   
        throws IndexOutOfBoundsException
    {
        // Switches on the saved index. Each case mirrors the storageIndex argument given to that
        // instance's constructor, so fromStorageIndex(t.getStorageIndex()) returns t for every
        // type.
        switch( index )
        {
            case 0: return PRINT_DATE;          
            case 1: return PRINT_TIME;   
            case 2: return MODIFICATION_DATE;   
            case 3: return MODIFICATION_TIME; 
            case 4: return DATA_DATE;           
            case 5: return DATA_TIME;    
            // Storage indexes 6 to 12 hold the report-level text fields, whose runtime codes are
            // 10 to 16.
            case 6: return REPORT_TITLE;        
            case 7: return REPORT_COMMENTS;
            case 8: return RECORD_SELECTION;    
            case 9: return GROUP_SELECTION;    
            case 10: return FILENAME;           
            case 11: return FILE_AUTHOR;
            case 12: return FILE_CREATION_DATE;
            // Storage indexes 13 to 17 hold the record-scoped counters: record number (code 6),
            // group number (8), total page count (9), page N of M (17) and page number (7).
            case 13: return RECORD_NUMBER;      
            case 14: return GROUP_NUMBER;       
            case 15: return TOTAL_PAGE_COUNT;
            case 16: return PAGE_N_OF_M;
            case 17: return PAGE_NUMBER;        
            // From 18 on, the storage index equals the code.
            case 18: return H_PAGE_NUMBER; 
            case 19: return CURRENT_CE_USER_NAME;
            case 20: return CURRENT_CE_USER_ID;
            case 21: return CURRENT_CE_USER_TIME_ZONE;
            case 22: return PRINT_TIME_ZONE;
            case 23: return DATA_TIME_ZONE;
            case 24: return CONTENT_LOCALE;
            case 25: return SELECTION_LOCALE;
            case 26: return IN_REPEATED_GROUP_HEADER;
            case 27: return ON_FIRST_RECORD;
            case 28: return ON_LAST_RECORD;
            case 29: return DRILL_DOWN_GROUP_LEVEL;
            case 30: return HIERARCHICAL_INDENT;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * The runtime code, which is the value fromCode accepts.
     */
    public int getCode()
    {
        return code;
    }

    /**
     * In every shown instance, exactly one of isReportLevel and isRecordScoped is true.
     */
    public boolean isReportLevel()
    {
        return reportLevel;
    }

    public boolean isRecordScoped()
    {
        return recordScoped;
    }

    /**
     * True only for HIERARCHICAL_INDENT.
     */
    public boolean isHierarchical() {
		return hierarchical;
	}

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * The index for saved reports. Pair it with fromStorageIndex, not fromCode; REPORT_TITLE, for
     * example, has code 10 but storage index 6.
     */
    public int getStorageIndex()
    {
        return storageIndex;
    }

    /**
     * Returns the display name, so printing a type shows text such as PageNofM.
     */
    public String toString()
    {
        return displayName;
    }

    //
    // Private members and methods
    //
    private final int code;
    private final boolean reportLevel;
    private final boolean recordScoped;
    private final String displayName;
    private final boolean hierarchical;

    /**
     * The index used in storage format, which is not consistent with
     * the runtime code
     */
    private final int storageIndex;

    /**
     * Private constructor.
     */
    private SpecialFieldType(int code, boolean reportLevel, boolean recordScoped, String displayName, int storageIndex, boolean hierarchical)
    {
        // All fields are final and set once here. Because instances exist only as the public
        // constants and both factories return those constants, types can be compared by identity.
        this.code = code;
        this.reportLevel = reportLevel;
        this.recordScoped = recordScoped;
        this.displayName = displayName;
        this.storageIndex = storageIndex;
        this.hierarchical = hierarchical;
    }
}
