/*
 * Publishes a fixed table of thirteen print-state formula functions through one shared factory.
 * Each entry is a DefaultAttributeFunction linking a formula name and its lowercase sort key to a
 * SpecialFieldType constant, covering print date and time, page numbering, record and group
 * position and selection, and drill-down group level. Callers read getFunctionCount and then fetch
 * entries by index from 0 to 12.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.reportdefinition.formulafunctions.DefaultAttributeFunction;
import com.dranetor.reports.reportdefinition.SpecialFieldType;

/**
 * Factory object for the functions that describe the state of the printing system.
 *
 */
public class PrintStateFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    /**
     * Created before printStateFunctions is filled; the empty constructor reads no fields, so this
     * order has no effect.
     */
    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new PrintStateFunctions();

    private PrintStateFunctions()
    {
    }

    /**
     * Returns the singleton instance of PrintStateFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Array position is the index getFunction uses: PrintDate is 0 and DrillDownGroupLevel is 12;
     * appending an entry raises getFunctionCount with no other change.
     */
    private static FormulaFunctionDefinition[] printStateFunctions =
            {
                new DefaultAttributeFunction("PrintDate", "printdate", SpecialFieldType.PRINT_DATE),
                new DefaultAttributeFunction("PrintTime", "printtime", SpecialFieldType.PRINT_TIME),
                new DefaultAttributeFunction("PageNumber", "pagenumber", SpecialFieldType.PAGE_NUMBER),
                new DefaultAttributeFunction("TotalPageCount", "totalpagecount", SpecialFieldType.TOTAL_PAGE_COUNT),
                new DefaultAttributeFunction("PageNofM", "pagenofm", SpecialFieldType.PAGE_N_OF_M),
                new DefaultAttributeFunction("RecordNumber", "recordnumber", SpecialFieldType.RECORD_NUMBER),
                new DefaultAttributeFunction("GroupNumber", "groupnumber", SpecialFieldType.GROUP_NUMBER),
                new DefaultAttributeFunction("RecordSelection", "recordselection", SpecialFieldType.RECORD_SELECTION),
                new DefaultAttributeFunction("GroupSelection", "groupselection", SpecialFieldType.GROUP_SELECTION),
                new DefaultAttributeFunction("InRepeatedGroupHeader", "inrepeatedgroupheader", SpecialFieldType.IN_REPEATED_GROUP_HEADER),
                new DefaultAttributeFunction("OnFirstRecord", "onfirstrecord", SpecialFieldType.ON_FIRST_RECORD),
                new DefaultAttributeFunction("OnLastRecord", "onlastrecord", SpecialFieldType.ON_LAST_RECORD),
                new DefaultAttributeFunction("DrillDownGroupLevel", "drilldowngrouplevel", SpecialFieldType.DRILL_DOWN_GROUP_LEVEL)
            };

    public int getFunctionCount()
    {
        return printStateFunctions.length;
    }

    public FormulaFunctionDefinition getFunction( int i )
    {
        // An index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
        return printStateFunctions[ i ];
    }
}// end public class PrintStateFunctions implements FormulaFunctionFactory
