package com.dranetor.reports.reportdefinition.formulafunctions;

import com.dranetor.reports.formulas.functions.FormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDirectory;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FirstDateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FirstStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FourthDateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SixthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FirstMiscellaneousFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FirstNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondMiscellaneousFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SeventhStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FirstArrayFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.EleventhStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FifthNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.TenthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ThirdStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondArrayFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.EighthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ThirdNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FourthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SecondDateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FourthNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SixthNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FourthArrayFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ThirdArrayFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.TwelfthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.ThirdDateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.NinthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.SeventhNumericFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.FifthStringFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime.EvaluateAfterFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime.EvaluationTimeFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.sortorder.SortOrderFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.documentproperty.DocumentPropertyFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.documentproperty.GroupingLevelFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.AdditionalPrintStateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NullCheckFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NextValueFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.HierarchicalChildrenFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PreviousValueFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PreviousFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.PrintStateFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.NextFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.summaries.SummaryFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.groups.GroupNameFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.additional.FirstAdditionalFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.additional.SecondAdditionalFunctions;
import com.dranetor.reports.reportdefinition.formulafunctions.supplementary.SupplementaryFunctions;

/**
 * The <code>ReportFunctionDirectory</code> is the public class for access to all
 * of the functions supported by the reports system. Users get access to the
 * actual functions thru this directory.
 *
 *
 * @see FormulaFunctionDirectory
 * @see FormulaFunction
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
    public FormulaFunction[] getFunctions()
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
    private static FormulaFunction[] functions = new FormulaFunction[]
        {
            // String
            FirstStringFunctions.getInstance(),
            SecondStringFunctions.getInstance(),
            ThirdStringFunctions.getInstance(),
            FourthStringFunctions.getInstance(),
            FifthStringFunctions.getInstance(),
            SixthStringFunctions.getInstance(),
            SeventhStringFunctions.getInstance(),
            EighthStringFunctions.getInstance(),
            NinthStringFunctions.getInstance(),
            TenthStringFunctions.getInstance(),
            EleventhStringFunctions.getInstance(),
            TwelfthStringFunctions.getInstance(),
            // Numeric
            FirstNumericFunctions.getInstance(),
            SecondNumericFunctions.getInstance(),
            ThirdNumericFunctions.getInstance(),
            FourthNumericFunctions.getInstance(),
            FifthNumericFunctions.getInstance(),
            SixthNumericFunctions.getInstance(),
            SeventhNumericFunctions.getInstance(),
            // Date
            FirstDateFunctions.getInstance(),
            SecondDateFunctions.getInstance(),
            ThirdDateFunctions.getInstance(),
            FourthDateFunctions.getInstance(),
            // Array
            FirstArrayFunctions.getInstance(),
            SecondArrayFunctions.getInstance(),
            ThirdArrayFunctions.getInstance(),
            FourthArrayFunctions.getInstance(),
            // Miscellaneous
            FirstMiscellaneousFunctions.getInstance(),
            SecondMiscellaneousFunctions.getInstance(),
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
            AdditionalPrintStateFunctions.getInstance(),
            HierarchicalChildrenFunctions.getInstance(),
            // summary functions
            SummaryFunctions.getInstance(),
            // group name functions
            GroupNameFunctions.getInstance(),
            // additional functions
            SecondAdditionalFunctions.getInstance(),
            FirstAdditionalFunctions.getInstance(),
            // supplementary functions
            SupplementaryFunctions.getInstance(),
            // sort order functions
            SortOrderFunctions.getInstance()
        };

}
