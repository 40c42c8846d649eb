/*
 * Publishes a fixed table of sixteen document-property formula functions through one shared
 * factory instance. Each table entry is a DefaultAttributeFunction that pairs a formula name and a
 * lowercase sort key with one SpecialFieldType constant. Callers obtain the factory through
 * getInstance, read the table length from getFunctionCount and then fetch entries by index with
 * getFunction, so valid indices run from 0 to 15.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.documentproperty;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.reportdefinition.formulafunctions.DefaultAttributeFunction;
import com.dranetor.reports.reportdefinition.SpecialFieldType;

/**
 * Factory object for the functions in the document property group.
 *
 */
public class DocumentPropertyFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    /**
     * Created during class initialization before propertyFunctions is filled; the private
     * constructor reads no fields, so this order has no effect.
     */
    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new DocumentPropertyFunctions();

    private DocumentPropertyFunctions()
    {
    }

    /**
     * Returns the singleton instance of DocumentPropertyFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Array order fixes each function's index: ModificationDate is 0 and CurrentCEUserTimeZone is
     * 15. Each sort key is the identifier in lowercase, and appending an entry raises
     * getFunctionCount with no other change.
     */
    private static FormulaFunctionDefinition[] propertyFunctions =
            {
                new DefaultAttributeFunction("ModificationDate", "modificationdate", SpecialFieldType.MODIFICATION_DATE),
                new DefaultAttributeFunction("ModificationTime", "modificationtime", SpecialFieldType.MODIFICATION_TIME),
                new DefaultAttributeFunction("DataDate", "datadate", SpecialFieldType.DATA_DATE),
                new DefaultAttributeFunction("DataTime", "datatime", SpecialFieldType.DATA_TIME),
                new DefaultAttributeFunction("ReportTitle", "reporttitle", SpecialFieldType.REPORT_TITLE),
                new DefaultAttributeFunction("ReportComments", "reportcomments", SpecialFieldType.REPORT_COMMENTS),
                new DefaultAttributeFunction("Filename", "filename", SpecialFieldType.FILENAME),
                new DefaultAttributeFunction("FileAuthor", "fileauthor", SpecialFieldType.FILE_AUTHOR),
                new DefaultAttributeFunction("FileCreationDate", "filecreationdate", SpecialFieldType.FILE_CREATION_DATE),
                new DefaultAttributeFunction("PrintTimeZone", "printtimezone", SpecialFieldType.PRINT_TIME_ZONE),
                new DefaultAttributeFunction("DataTimeZone", "datatimezone", SpecialFieldType.DATA_TIME_ZONE),
                new DefaultAttributeFunction("ContentLocale", "contentlocale", SpecialFieldType.CONTENT_LOCALE),
                new DefaultAttributeFunction("SelectionLocale", "selectionlocale", SpecialFieldType.SELECTION_LOCALE),
                new DefaultAttributeFunction("CurrentCEUserName", "currentceusername", SpecialFieldType.CURRENT_CE_USER_NAME),
                new DefaultAttributeFunction("CurrentCEUserID", "currentceuserid", SpecialFieldType.CURRENT_CE_USER_ID),
                new DefaultAttributeFunction("CurrentCEUserTimeZone", "currentceusertimezone", SpecialFieldType.CURRENT_CE_USER_TIME_ZONE)
            };

    public int getFunctionCount()
    {
        return propertyFunctions.length;
    }

    public FormulaFunctionDefinition getFunction( int i )
    {
        // No range check here: an index below 0 or above 15 throws ArrayIndexOutOfBoundsException.
        return propertyFunctions[ i ];
    }
}
