package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaValueTypeReference;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FormulaClient;
import com.dranetor.reports.reportdefinition.FormulaFormatter;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.reportdefinition.SummaryOperation;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;

/**
 * Base class for all "Summary" formula functions.
 *
 * <P>Instances of the subclasses of this class are used to parse the summary functions 
 * in formulas. 
 */
abstract class SummaryFunction extends FormulaFunctionBase
{
    /**
     * Number argument N.
     */    
    static final FormulaFunctionArgumentDefinition numberArg =
        new CommonArguments("N", FormulaValueTypeReference.numberValue);

    /**
     * Percentile argument P.
     */    
    static final FormulaFunctionArgumentDefinition percentArg =
        new CommonArguments("P", FormulaValueTypeReference.numberValue);

    /**
     * Common condition field arguments
     */    
    static final FormulaFunctionArgumentDefinition condFieldArg =
        new CommonArguments("condFld", FormulaValueTypeReference.anyField);
    
    /**
     * Common condition field arguments
     */    
    static final FormulaFunctionArgumentDefinition innerCondFieldArg =
        new CommonArguments("innerCondFld", FormulaValueTypeReference.anyField);
    
    /**
     * Common condition field arguments
     */    
    static final FormulaFunctionArgumentDefinition outerCondFieldArg =
        new CommonArguments("outerCondFld", FormulaValueTypeReference.anyField);

    /**
     * Common optional arguments
     */
    static final FormulaFunctionArgumentDefinition condArg =
        new CommonArguments("cond", FormulaValueTypeReference.stringValue, "\"\"");
    
    /**
     * Common optional arguments
     */
    static final FormulaFunctionArgumentDefinition innerCondArg =
        new CommonArguments("innerCond", FormulaValueTypeReference.stringValue, "\"\"");
    
    /**
     * Common optional arguments
     */
    static final FormulaFunctionArgumentDefinition outerCondArg =
        new CommonArguments("outerCond", FormulaValueTypeReference.stringValue, "\"\"");
    
    /** Whether this is Average, Sum, Minimum, Maximum, etc. */
    SummaryOperation summaryKind;
    
    /** 
     * True if this is a "PercentOfX" function.
     */
    boolean percentMode;
    
    /**
     * Passes the function name and keyword derived from the summary kind to the base class.
     *
     * @param summaryKind one of the summary operation types.
     * @param percentMode true if this is a "PercentOfx" function, instead of a "X" function.
     */
    SummaryFunction(
        SummaryOperation summaryKind, boolean percentMode,
        FormulaFunctionArgumentDefinition[] argDefinitions)
    {
        // The name and keyword come from static helpers because the super call must run before any
        // field is assigned.
        super(summaryName(summaryKind, percentMode), summaryKeyword(summaryKind, percentMode),
              argDefinitions);
        // Subclasses read both fields in evaluate. percentMode must match the flag given to the
        // name helpers so the type checks agree with the function's name.
        this.summaryKind = summaryKind;
        this.percentMode = percentMode;
    }
        
    /**
     * Derive a suitable function name used for syntax checking.
     *
     * @param summaryKind some kind of summary function, eg. average.
     * @param PercentMode true if percentOfx, false if x
     * @return a human readable function name suitable for displaying error messages. 
     */
    private static String summaryName(SummaryOperation summaryKind, boolean PercentMode)
    {
        // Each code here needs a matching case in summaryKeyword, whose result is this name in
        // lower case. Only average, sum, maximum, minimum, count and distinct count have a
        // PercentOf form; the other kinds ignore PercentMode.
        switch(summaryKind.getCode() )
        {
            case 1:
                return PercentMode ? "PercentOfAverage" : "Average";
                
            case 0:
                return PercentMode ? "PercentOfSum" : "Sum";                
                
            case 2:
                return "Variance";
                
            case 3:
                return "StdDev";                
                
            case 4:
                return PercentMode ? "PercentOfMaximum" : "Maximum";          
                
            case 5:
                return PercentMode ? "PercentOfMinimum" : "Minimum";                        
                
            case 7:
                return "PopulationVariance";   
                
            case 8:
                return "PopulationStdDev";                
              
            case 11:
                return "Covariance"; 
                
            case 10:
                return "Correlation";
                
            case 6:            
                return PercentMode ? "PercentOfCount" : "Count";            
                
            case 9:            
                return PercentMode ? "PercentOfDistinctCount" : "DistinctCount"; 
                
            case 12:            
                return "WeightedAverage";

            case 13:
                return "Median";
                
            case 15:            
                return "NthLargest";
                
            case 18:            
                return "NthMostFrequent";
                
            case 17:            
                return "Mode";
                
            case 16:            
                return "NthSmallest";
                
            case 14:            
                return "PthPercentile";                 
                                        
            // An unknown code trips the assertion and yields "?" as the name instead of throwing.
            default:
                com.dranetor.reports.common.debug.Assertions.check(false);
                return "?";
        }
    }

    /**
     * Derive a suitable human-readable function name used for syntax checking.
     * The keyword for any builtin summary function is its name converted to lower case.
     *
     * @param summaryKind some kind of summary function, eg. average.
     * @return a human readable function name suitable for displaying error messages. 
     */
    private static String summaryKeyword(SummaryOperation summaryKind, boolean PercentMode)
    {
        // Keep this in step with summaryName: each keyword is the name lower-cased, e.g.
        // "PercentOfDistinctCount" becomes "percentofdistinctcount".
        switch(summaryKind.getCode() )
        {
            case 1:
                return PercentMode ? "percentofaverage" : "average";
                
            case 0:
                return PercentMode ? "percentofsum" : "sum";
                
            case 2:
                return "variance";
                
            case 3:
                return "stddev";
                
            case 4:
                return PercentMode ? "percentofmaximum" : "maximum";
                
            case 5:
                return PercentMode ? "percentofminimum" : "minimum";
                
            case 7:
                return "populationvariance";
                
            case 8:
                return "populationstddev";
                
            case 11:
                return "covariance";
                
            case 10:
                return "correlation";
                
            case 6:
                return PercentMode ? "percentofcount" : "count";
                
            case 9:
                return PercentMode ? "percentofdistinctcount" : "distinctcount";
                
            case 12:
                return "weightedaverage";

            case 13:
                return "median";
                
            case 15:
                return "nthlargest";
                
            case 18:
                return "nthmostfrequent";
                
            case 17:
                return "mode";
                
            case 16:
                return "nthsmallest";
                
            case 14:
                return "pthpercentile";                
                
            default:
                com.dranetor.reports.common.debug.Assertions.check(false);
                return "?";
        }
    }
    
    /** 
     * Look up the summary field for these arguments through the formula client.
     */
    static final ChartItemRef findSummaryField(FormulaEnvironment formulaEnv, SummaryOperation op,
        DataField2 summarizedField, DataField2 fieldN, int offsetN, DataField2 fieldM, int offsetM)
        throws FormulaFunctionCallException
    {
        // The formula client must be a FormulaClient, or the cast throws. A lookup with no
        // matching group is reported to the formula as NoGroupMatchesField.
        try
        {
            return ((FormulaClient) formulaEnv.getFormulaClient()).findField(op, summarizedField, fieldN, offsetN, fieldM, offsetM);
        }
        catch (GroupArea.Group.NoMatchException e)
        {
            throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoGroupMatchesField");
        }
    }    

    /** 
     * Look up the summary field for these arguments through the formula client.
     */
    static final ChartItemRef findSummaryFieldWithFlag(FormulaEnvironment formulaEnv, SummaryOperation op,
        boolean flag, int nthN, DataField2 summarizedField, DataField2 fieldN, DataField2 fieldM, int offsetM)
        throws FormulaFunctionCallException
    {
        // NoMatchException is mapped the same way as in findSummaryField. Mind the parameter
        // order: flag and nthN precede the fields, and fieldN has no offset of its own.
        try
        {
            return ((FormulaClient) formulaEnv.getFormulaClient()).findFieldWithFlag(op, flag, nthN, summarizedField, fieldN, fieldM, offsetM);
        }
        catch (GroupArea.Group.NoMatchException e)
        {
            throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoGroupMatchesField");
        }
    }    
    
    /**
     * Check the argument. 
     * E.g., for Nth largest, the N has to be an integer between 1 and 100.
     */
    static void checkNumberArgument(SummaryOperation summaryKind, 
        NumberValue numA, int argPos)
        throws FormulaFunctionCallException
    {
        // Both bounds are inclusive and the upper bound is 100 for every accepted kind, so N runs
        // 1..100 and P runs 0..100. N = 0 and P = 101 fail, while P = 0 passes.
        double lowBound;  // inclusive lower bound
        String messageID;
        switch(summaryKind.getCode())
        {
            case 15:  // nth largest
            case 16:  // nth smallest
            case 18:  // nth most frequent
                lowBound = 1;
                messageID = "PositiveIntegerNeeded";
                break;
                
            case 14:  // pth percentile
                lowBound = 0;
                messageID = "NonNegativeIntegerNeeded";
                break;

            // Only the N and P kinds belong here. Any other kind trips the assertion and returns
            // without checking the value.
            default:
                com.dranetor.reports.common.debug.Assertions.check(false);
                return;
        }
        
        // A non-integer such as 2.5 fails through isIntegerValue whatever N is read from it.
        int N = numA.getInt();
        if (numA.isIntegerValue() == false || N < lowBound || N > 100)
            throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), messageID, argPos);
    }
    
    /**
     * Check the value which summary op is operating on. 
     * @throws FormulaFunctionArgumentException
     */
    static void checkSummarizedField(SummaryOperation summaryKind, boolean percentMode, DataField2 summarizedField, int argPos)
        throws FormulaFunctionCallException
    {
        // Range and array values are refused before any other check, so they report
        // RangeOrArrayValueNotAllowed even when the field is also not summarizable.
        if (summarizedField.getFormulaValueType().isRange() || summarizedField.getFormulaValueType().isArray())
            throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), 
                "RangeOrArrayValueNotAllowed", argPos);
        if (summarizedField.isSummarizable() == false)
            throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), 
                "FieldCannotBeSummarized",  argPos);
        // After the general checks, each kind narrows the allowed types. Statistical kinds need
        // numbers, ordering kinds need a sortable type, and counting kinds take any summarizable
        // field.
        switch (summaryKind.getCode())
        {            
            case 1:   // average
            case 0:   // sum
            case 2:   // variance
            case 3:   // stddev
            case 7:   // population variance
            case 8:   // population stddev
            case 11:  // covariance
            case 10:  // correlation
            case 12:  // weighted average
            case 13:  // median
            case 14:  // pth percentile
                if (summarizedField.isNumeric() == false)
                    throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(),
                        "NonNumericSummarizedField", argPos);
                break;
        
            case 4:  // maximum
            case 5:  // minimum
                // This is the only place percentMode matters. PercentOfMaximum and
                // PercentOfMinimum need a numeric field, while plain maximum and minimum go on to
                // the ordering check.
                if (percentMode && summarizedField.isNumeric() == false)
                    throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(),
                        "NonNumericSummarizedField", argPos);
                // falls through to the ordering check
            
            case 15:  // nth largest
            case 16:  // nth smallest
            case 17:  // mode
            case 18:  // nth most frequent
            {
                // A non-numeric field passes only if its value kind is boolean, date, time,
                // date-time or string; any other kind reports NonOrderedSummarizedField.
                if (summarizedField.isNumeric() == false)     
                {
                    // is it a valuetype which can sort?
                    ValueType crysValtype = 
                        summarizedField.getValueType();
                    if (crysValtype != ValueType.BOOLEAN &&
                        crysValtype != ValueType.DATE && 
                        crysValtype != ValueType.TIME && 
                        crysValtype != ValueType.DATE_TIME && 
                        crysValtype != ValueType.STRING)
                    {
                        throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(),
                            "NonOrderedSummarizedField", argPos);
                    }
                }                            
                break;
            }
            
            case 6:  // count
            case 9:  // distinct count
                // any summarizable type can be counted.
                break;
                
            // An unknown kind trips the assertion and returns without throwing an error.
            default:
                com.dranetor.reports.common.debug.Assertions.check(false);
                return;
        }
    }
    
    /**
     * Check the grouping condition string against the value type of the condition field
     * and convert it.
     * Only some value types of the condition field accept a grouping condition string.
     */
    static int parseGroupingCondition(DataField2 condFieldOC, String s, int argPos)
        throws FormulaFunctionCallException
    {
        // Only the four value-type codes listed accept a condition string, and any other type is
        // refused whatever the string holds. The returned int is the offset passed on to the field
        // lookup.
        switch (condFieldOC.getFormulaValueType().value())
        {
            case 8:
            case 9:
            case 10:
            case 15:
                try
                {
                    // The string is parsed against the condition field's own value type, and a
                    // parse failure is reported at argPos as InvalidGroupingConditionString.
                    return FormulaFormatter.parseConditionString(s, condFieldOC.getFormulaValueType().toValueType());
                }
                catch(IllegalArgumentException e)
                {
                    throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(),
                        "InvalidGroupingConditionString", argPos);
                }
                
            default:
                throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(),
                  "GroupingConditionStringNotAllowed", argPos);
        }
    }
}
