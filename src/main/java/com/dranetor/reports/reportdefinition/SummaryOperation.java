package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * Defines the summary operations available to the user
 * like SUM, MAX etc. 
 * This is a type-safe enum
 * and cannot be extended
 */
public final class SummaryOperation

{

    // operation codes
    public static final int SUM_CODE = 0;
    /**
     * Codes are contiguous from 0 to 19; fromCode() and toString() switch on them and must be kept
     * in step.
     */
    public static final int AVERAGE_CODE = 1;
    public static final int VARIANCE_CODE = 2;
    public static final int STD_DEV_CODE = 3;
    public static final int MAXIMUM_CODE = 4;
    public static final int MINIMUM_CODE = 5;
    public static final int COUNT_CODE = 6;
    public static final int POP_VARIANCE_CODE = 7;
    public static final int POP_STD_DEV_CODE = 8;
    public static final int DISTINCT_COUNT_CODE = 9;
    public static final int CORRELATION_CODE   = 10;
    public static final int COVARIANCE_CODE = 11;
    public static final int WEIGHTED_AVERAGE_CODE = 12;
    public static final int MEDIAN_CODE = 13;
    public static final int PTH_PERCENTILE_CODE = 14;
    public static final int NTH_LARGEST_CODE = 15;
    public static final int NTH_SMALLEST_CODE = 16;
    public static final int MODE_CODE = 17;
    public static final int NTH_MOST_FREQUENT_CODE = 18;

    /**
     * Placeholder code: getApplicableOperations() never offers it and fromName() cannot produce
     * it.
     */
    public static final int PLACE_HOLDER_CODE = 19;

    // Instances of the class.
    public static final SummaryOperation sum = new SummaryOperation(SUM_CODE);
    public static final SummaryOperation average = new SummaryOperation(AVERAGE_CODE);
    public static final SummaryOperation sampleVariance = new SummaryOperation(VARIANCE_CODE);
    public static final SummaryOperation sampleStandardDeviation = new SummaryOperation(STD_DEV_CODE);
    public static final SummaryOperation maximum = new SummaryOperation(MAXIMUM_CODE);
    public static final SummaryOperation minimum = new SummaryOperation(MINIMUM_CODE);
    public static final SummaryOperation count = new SummaryOperation(COUNT_CODE);
    public static final SummaryOperation populationVariance = new SummaryOperation(POP_VARIANCE_CODE);
    public static final SummaryOperation populationStandardDeviation = new SummaryOperation(POP_STD_DEV_CODE);
    public static final SummaryOperation distinctCount = new SummaryOperation(DISTINCT_COUNT_CODE);
    public static final SummaryOperation correlation = new SummaryOperation(CORRELATION_CODE);
    public static final SummaryOperation covariance = new SummaryOperation(COVARIANCE_CODE);
    public static final SummaryOperation weightedAverage = new SummaryOperation(WEIGHTED_AVERAGE_CODE);
    public static final SummaryOperation median = new SummaryOperation(MEDIAN_CODE);
    public static final SummaryOperation percentile = new SummaryOperation(PTH_PERCENTILE_CODE);
    public static final SummaryOperation nthLargest = new SummaryOperation(NTH_LARGEST_CODE);
    public static final SummaryOperation nthSmallest = new SummaryOperation(NTH_SMALLEST_CODE);
    public static final SummaryOperation mode = new SummaryOperation(MODE_CODE);
    public static final SummaryOperation nthMostFrequent = new SummaryOperation(NTH_MOST_FREQUENT_CODE);

    public static final SummaryOperation PLACE_HOLDER = new SummaryOperation(PLACE_HOLDER_CODE);

    /** The operation a new summary starts with. */
    public static final SummaryOperation DEFAULT = sum;

    /**
     * Summary operations that are "ordered",
     * for which order preserving summary 
     * fields make sense.
     */
    private static final SummaryOperation[] orderedOperations = {
        maximum,
        minimum,
        count,
        distinctCount,
        mode,
        nthLargest,
        nthSmallest,
        nthMostFrequent
    };
    
    /**
     * default to SUM
     */
    private int code = 0;

    
    /**
     * Constructor is private since we don't want to
     * instantiate this class outside of this class
     * @param sumcode summary code
     */
    private SummaryOperation(int sumcode)
    {
        // The default of 0 on the field is always overwritten here.
        code = sumcode;
    }
    
    /**
     * Known codes return the shared constant, so callers may compare with ==.
     */
    public static final SummaryOperation fromCode(int sumcode)
    {
        switch (sumcode)
        {
            case SUM_CODE:
                return sum;
            case AVERAGE_CODE:
                return average;
            case VARIANCE_CODE:
                return sampleVariance;
            case STD_DEV_CODE:
                return sampleStandardDeviation;
            case MAXIMUM_CODE:
                return maximum;
            case MINIMUM_CODE:
                return minimum;
            case COUNT_CODE:
                return count;
            case POP_VARIANCE_CODE:
                return populationVariance;
            case POP_STD_DEV_CODE:
                return populationStandardDeviation;
            case DISTINCT_COUNT_CODE:
                return distinctCount;
            case CORRELATION_CODE:
                return correlation;
            case COVARIANCE_CODE:
                return covariance;
            case WEIGHTED_AVERAGE_CODE:
                return weightedAverage;
            case MEDIAN_CODE:
                return median;
            case PTH_PERCENTILE_CODE:
                return percentile;
            case NTH_LARGEST_CODE:
                return nthLargest;
            case NTH_SMALLEST_CODE:
                return nthSmallest;
            case MODE_CODE:
                return mode;
            case NTH_MOST_FREQUENT_CODE:
                return nthMostFrequent;
            case PLACE_HOLDER_CODE:
                return PLACE_HOLDER;
            default:
                // Unknown codes still yield an object, but it is a fresh instance, so == against
                // every constant is false and isAllowed() rejects it.
                Assertions.check(false);
                return new SummaryOperation(sumcode);
        }
    }
    

    /**
     * Retrieves the summary operation code
     * @return the summary operation code
     */
    public int getCode()
    {
        return code;
    }
    
    /*
     * Gets a string-representation for the 
     * summary operation code.
     */
    public String toString()
    {
        // These lower-case labels differ from the names fromName() accepts: "sum" is not "Sum".
        // Output of this method can't be fed back into fromName().
        switch (code)
        {
            case SUM_CODE:
                return "sum";
            case AVERAGE_CODE:
                return "average";
            case VARIANCE_CODE:
                return "variance";
            case STD_DEV_CODE:
                return "standard deviation";
            case MAXIMUM_CODE:
                return "maximum";
            case MINIMUM_CODE:
                return "minimum";
            case COUNT_CODE:
                return "count";
            case POP_VARIANCE_CODE:
                return "population variance";
            case POP_STD_DEV_CODE:
                return "population standard deviation";
            case DISTINCT_COUNT_CODE:
                return "distinct count";
            case CORRELATION_CODE:
                return "correlation";
            case COVARIANCE_CODE:
                return "covariance";
            case WEIGHTED_AVERAGE_CODE:
                return "weighted average";
            case MEDIAN_CODE:
                return "median";
            case PTH_PERCENTILE_CODE:
                return "Pth percentile";
            case NTH_LARGEST_CODE:
                return "Nth largest";
            case NTH_SMALLEST_CODE:
                return "Nth smallest";
            case MODE_CODE:
                return "mode";
            case NTH_MOST_FREQUENT_CODE:
                return "Nth most frequent";
            case PLACE_HOLDER_CODE:
                return "place holder operation";
            // An unknown code fails the assertion and, when execution continues, yields an empty
            // string.
            default:
                Assertions.check(false, "SummaryOperation");
                return "";
        }
    }
    

    /**
     * Determine the allowed operations based on the data type.
     * 
     * @param pField DataField
     * @return a Set consisting of the allowable SummaryOperations for
     * the specified datatype, null if pField is null
     */
    public static java.util.Set getApplicableOperations(DataField2 pField) 
    {
        // A null field gives null; any other field gives a set, possibly empty.
        java.util.Set operationSet=null;
        
        if (pField == null)
            return null;
        
        operationSet = new java.util.HashSet();
        
        // Excluded fields, and non-formula fields that aren't summarizable, give an empty set.
        // Formula fields skip the summarizable test but not the exclusion test.
        if (pField.isSummaryExcluded() || !(pField instanceof FormulaField ||
            pField.isSummarizable()))
        {
            return operationSet;
        }
        
        switch (pField.getValueType().intValue())
        {
            // this type code only allows counting
            case 13:
                operationSet.add(count);
                break;
                   
            // we can summarize anything else
            default:            
                operationSet.add(sum);
                operationSet.add(average);                
                operationSet.add(sampleVariance);
                operationSet.add(sampleStandardDeviation);

                operationSet.add(correlation);
                operationSet.add(covariance);
                operationSet.add(median);
                operationSet.add(percentile);                

                operationSet.add(populationVariance);
                operationSet.add(populationStandardDeviation);
                operationSet.add(weightedAverage);

                // Ordered operations join every non-count-only set; the set ignores any that are
                // already present.
                operationSet.addAll(java.util.Arrays.asList(
                    orderedOperations));

                break;
        }
        return operationSet;
    }
    

    /**
     * The following method checks if the specified summary operation <code>operation</code>
     * is allowed; whether the summary is for a group is specified via <code>isGroup</code>.
     * In summary fields within groups, the only allowed operations are SUM, AVERAGE,
     * MAXIMUM, MINIMUM, COUNT and DISTINCT COUNT; otherwise only COUNT and DISTINCT COUNT.
     *
     * @param operation summary operation
     * @param isGroup true if the summary is used for group
     * @returns
     *      true if the specified summary operation is allowed
     *      false otherwise
     */
    public static boolean isAllowed(SummaryOperation operation, boolean isGroup) 
    {
        // Comparison is by identity. A null operation, or an instance made by the default branch
        // of fromCode(), always gives false.
        if (isGroup)
            return ((operation == SummaryOperation.sum) ||
                (operation == SummaryOperation.average) ||
                (operation == SummaryOperation.maximum) ||
                (operation == SummaryOperation.minimum) ||
                (operation == SummaryOperation.count) ||
                (operation == SummaryOperation.distinctCount));
        else
            return ((operation == SummaryOperation.count) ||
                (operation == SummaryOperation.distinctCount));
    }

    /**
     * Returns whether the summary operation requires two arguments or not.
     *
     * @param operation the summary operation
     * @returns
     *      true if <code>operation</code> requires two arguments
     *      false otherwise
     */
    public static boolean isTwoArgument(SummaryOperation operation) 
    {
        // Reads the field directly, so a null operation throws NullPointerException; the same
        // holds in hasParameter() and isValidParameter().
        switch (operation.code) {
    
            case CORRELATION_CODE:
            case COVARIANCE_CODE:
            case WEIGHTED_AVERAGE_CODE:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Returns whether the specified summary operation 
     * has a parameter
     * @param operation summary operation
     * @returns
     *    true if it has a parameter
     *    false otherwise
     */
    public static boolean hasParameter(SummaryOperation operation) 
    {
        switch (operation.code) {
            case NTH_LARGEST_CODE:
            case NTH_SMALLEST_CODE:
            case NTH_MOST_FREQUENT_CODE:                
            case PTH_PERCENTILE_CODE:
                return true;
                
            default:
                return false;
        }
    }

    /**
     * Returns whether the specified parameter is valid
     * for the specified summary operation
     * @param operation the summary operation
     * @param parameter the parameter value
     *
     * @returns
     *      true if parameter is valid
     *      false otherwise
     */
    public static boolean isValidParameter(SummaryOperation operation, int parameter) 
    {
        // Operations without a parameter accept no value at all, not even 0.
        if (!hasParameter(operation))
            return false;
    
        switch(operation.code) {
            case NTH_LARGEST_CODE:
            case NTH_SMALLEST_CODE:
            case NTH_MOST_FREQUENT_CODE:                
                // Nth-style operations require a rank from 1 to 100 inclusive, so 0 is rejected.
                return (1 <= parameter && parameter <= 100);
            
            case PTH_PERCENTILE_CODE:
                // Percentiles accept 0 through 100 inclusive.
                return (0 <= parameter && parameter <= 100);
    
            default:
                return false;
        }            
    }


    /**
     * From the specified string returns a SummaryOperation
     * @param operation a string describing a summary operation
     * @return a SummaryOperation object
     */
    public final static SummaryOperation fromName(String operation)
    {
        // Matching is exact and case-sensitive, and a null name throws NullPointerException. Two
        // spellings are accepted for standard deviation and for both population operations.
        if (operation.equals("Sum"))
            return sum;
        else if (operation.equals("Average"))
            return average;
        else if (operation.equals("Variance"))
            return sampleVariance;
        else if (operation.equals("StandardDeviation") ||
                    operation.equals("StdDev"))
            return sampleStandardDeviation;
        else if (operation.equals("Maximum"))
            return maximum;
        else if (operation.equals("Minimum"))
            return minimum;
        else if (operation.equals("Count"))
            return count;
        else if (operation.equals("PopVariance") ||
                    operation.equals("PopulationVariance"))
            return populationVariance;
        else if (operation.equals("PopStandardDeviation") ||
                    operation.equals("PopulationStdDev"))
            return populationStandardDeviation;
        else if (operation.equals("DistinctCount"))
            return distinctCount;
        else if (operation.equals("Correlation"))
            return correlation;
        else if (operation.equals("Covariance"))
            return covariance;
        else if (operation.equals("WeightedAverage"))
            return weightedAverage;
        else if (operation.equals("Median"))
            return median;
        else if (operation.equals("PthPercentile"))
            return percentile;
        else if (operation.equals("NthLargest"))
            return nthLargest;
        else if (operation.equals("NthSmallest"))
            return nthSmallest;
        else if (operation.equals("Mode"))
            return mode;
        else if (operation.equals("NthMostFrequent"))
            return nthMostFrequent;
            
        // An unmatched name, including any name for PLACE_HOLDER, throws rather than returning a
        // default.
        throw new IndexOutOfBoundsException();
    }
}
