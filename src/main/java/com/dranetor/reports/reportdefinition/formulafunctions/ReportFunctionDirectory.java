package com.dranetor.reports.reportdefinition.formulafunctions;

import com.dranetor.reports.formulas.functions.FormulaFunctionDirectory;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.AlignmentFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.TextFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.TextReadingOrderFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FontStyleFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.LineStyleFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ColourFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.BooleanFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.NegativeSignFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.CurrencySymbolFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.CurrencyNegativeFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.CalendarFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.EraFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DateOrderFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DateTimeFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.WindowsDateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.YearFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.MonthFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DayFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DayOfWeekFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DayOfWeekFunctions2;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DayOfWeekPositionFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.TimeFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.HourFormatFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.MinuteFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.AmPmFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.CurrentFieldValueFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.DefaultAttributeFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.GridRowColumnFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime.EvaluateAfterFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime.EvaluationTimeFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.sortorder.SortOrderFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.documentproperty.DocumentPropertyFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.documentproperty.GroupingLevelFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NullCheckFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NextValueFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.HierarchicalChildrenFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PreviousValueFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PreviousFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PrintStateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NextFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.summaries.SummaryFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.groups.GroupNameFunctions;

/**
 * The <code>ReportFunctionDirectory</code> is the public class for access to all
 * of the functions supported by the reports system. Users get access to the
 * actual functions thru this directory.
 *
 *
 * @see FormulaFunctionDirectory
 * @see FormulaFunctionFactory
 */
public class ReportFunctionDirectory extends FormulaFunctionDirectory
{

    /**
     * This constructor will create an instance of the Crystal
     * FormulaFunction directory. This is a private constructor
     * supporting the Singleton pattern.
     */
    private ReportFunctionDirectory()
    {
    }

    /**
     * This method will return the active instance of the Crystal
     * FormulaFunction directory. This is the preferred way to
     * access the FormulaFunction directory, as only one global instance
     * is needed.
     */
    public static ReportFunctionDirectory getInstance()
    {
        // Always the one instance created during class initialization. The private constructor
        // keeps other code from making more.
        return INSTANCE;
    }


    /**
     * This method is used to identify the FormulaFunctionDirectory.
     *
     * @return  String identifier for this class
     */
    public String getIdentifier()
    {
       return "ReportFormulaFunctionDirectory";
    }

    /**
     * This method is used to get the set of built in functions
     * for the Reports domain.
     *
     * @return  Array containing ReportFormulaFunctions.
     */
    public FormulaFunctionFactory[] getFunctions()
    {
       // Returns the shared static array itself, not a copy. Storing into an element changes the
       // function list every caller sees for as long as the class stays loaded.
       return functions;
    }

    /**
    *  Single instance of this directory
    *
    * @see #getIdentifier()
    */
   private static ReportFunctionDirectory INSTANCE = new ReportFunctionDirectory();

    /**
     * Static fields initialize in textual order, so INSTANCE above is constructed while this array
     * is still null. The constructor must therefore not read functions or call getFunctions. Every
     * getInstance() call here runs once, during class initialization. An exception from any of
     * them makes the class fail to initialize, with ExceptionInInitializerError at first and
     * NoClassDefFoundError on later use. The directory exposes only the groups listed here, so a
     * new function group needs its import and an entry in this array. The order here is the order
     * getFunctions returns.
     */
    private static FormulaFunctionFactory[] functions = new FormulaFunctionFactory[]
        {
            // alignment, text, font, line and colour constants
            AlignmentFunctions.getInstance(),
            TextFormatFunctions.getInstance(),
            TextReadingOrderFunctions.getInstance(),
            FontStyleFunctions.getInstance(),
            LineStyleFunctions.getInstance(),
            ColourFunctions.getInstance(),
            // boolean, sign and currency format constants
            BooleanFormatFunctions.getInstance(),
            NegativeSignFunctions.getInstance(),
            CurrencySymbolFunctions.getInstance(),
            CurrencyNegativeFunctions.getInstance(),
            // date and time format constants
            CalendarFunctions.getInstance(),
            EraFunctions.getInstance(),
            DateOrderFunctions.getInstance(),
            DateTimeFormatFunctions.getInstance(),
            WindowsDateFunctions.getInstance(),
            YearFunctions.getInstance(),
            MonthFormatFunctions.getInstance(),
            DayFunctions.getInstance(),
            DayOfWeekFunctions.getInstance(),
            DayOfWeekFunctions2.getInstance(),
            DayOfWeekPositionFunctions.getInstance(),
            TimeFormatFunctions.getInstance(),
            HourFormatFunctions.getInstance(),
            MinuteFunctions.getInstance(),
            SecondFunctions.getInstance(),
            AmPmFunctions.getInstance(),
            // current field value, default attribute and grid row or column value
            CurrentFieldValueFunctions.getInstance(),
            DefaultAttributeFunctions.getInstance(),
            GridRowColumnFunctions.getInstance(),
            // document property functions
            DocumentPropertyFunctions.getInstance(),
            // grouping level functions
            GroupingLevelFunctions.getInstance(),
            // evaluation time functions
            EvaluationTimeFunctions.getInstance(),
            EvaluateAfterFunctions.getInstance(),
            // print state functions
            NextFunctions.getInstance(),
            NextValueFunctions.getInstance(),
            PreviousFunctions.getInstance(),
            PreviousValueFunctions.getInstance(),
            NullCheckFunctions.getInstance(),
            PrintStateFunctions.getInstance(),
            HierarchicalChildrenFunctions.getInstance(),
            // summary functions
            SummaryFunctions.getInstance(),
            // group name functions
            GroupNameFunctions.getInstance(),
            // sort order functions
            SortOrderFunctions.getInstance()
        };

}
