/*
 * Defines a closed set of summary operations as shared instances, each pairing a fixed int code
 * with a name. The int constants let callers switch over value(), and the instance fields give
 * typed values. The constructor is private, so the nineteen instances created here are the only
 * ones and two operations can be compared with ==. toString maps each code back to its name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The operation of a summary or running total field.
 */
public final class SummaryOperation
{
    /**
     * Codes run from 0 to 18 with no gaps. Each instance field below wraps one of them, and
     * toString switches on the same constants, so adding an operation means updating all three
     * places together.
     */
    public static final int _sum = 0;
    public static final int _average = 1;
    public static final int _sampleVariance = 2;
    public static final int _sampleStandardDeviation = 3;
    public static final int _maximum = 4;
    public static final int _minimum = 5;
    public static final int _count = 6;
    public static final int _populationVariance = 7;
    public static final int _populationStandardDeviation = 8;
    public static final int _distinctCount = 9;
    public static final int _correlation = 10;
    public static final int _covariance = 11;
    public static final int _weightedAverage = 12;
    public static final int _median = 13;
    public static final int _percentile = 14;
    public static final int _nthLargest = 15;
    public static final int _nthSmallest = 16;
    public static final int _mode = 17;
    public static final int _nthMostFrequent = 18;

    /**
     * One shared instance per code; callers use these rather than constructing their own.
     */
    public static final SummaryOperation sum = new SummaryOperation(_sum);
    public static final SummaryOperation average = new SummaryOperation(_average);
    public static final SummaryOperation sampleVariance = new SummaryOperation(_sampleVariance);
    public static final SummaryOperation sampleStandardDeviation = new SummaryOperation(_sampleStandardDeviation);
    public static final SummaryOperation maximum = new SummaryOperation(_maximum);
    public static final SummaryOperation minimum = new SummaryOperation(_minimum);
    public static final SummaryOperation count = new SummaryOperation(_count);
    public static final SummaryOperation populationVariance = new SummaryOperation(_populationVariance);
    public static final SummaryOperation populationStandardDeviation = new SummaryOperation(_populationStandardDeviation);
    public static final SummaryOperation distinctCount = new SummaryOperation(_distinctCount);
    public static final SummaryOperation correlation = new SummaryOperation(_correlation);
    public static final SummaryOperation covariance = new SummaryOperation(_covariance);
    public static final SummaryOperation weightedAverage = new SummaryOperation(_weightedAverage);
    public static final SummaryOperation median = new SummaryOperation(_median);
    public static final SummaryOperation percentile = new SummaryOperation(_percentile);
    public static final SummaryOperation nthLargest = new SummaryOperation(_nthLargest);
    public static final SummaryOperation nthSmallest = new SummaryOperation(_nthSmallest);
    public static final SummaryOperation mode = new SummaryOperation(_mode);
    public static final SummaryOperation nthMostFrequent = new SummaryOperation(_nthMostFrequent);

    /**
     * The code this instance stands for, fixed at construction.
     */
    private final int value;

    /**
     * Private, so no code outside this class can create an instance; the code is stored without a
     * range check.
     */
    private SummaryOperation(int value)
    {
        this.value = value;
    }

    /**
     * Returns the same spelling as the instance's field name; for example, count, with code 6,
     * gives "count".
     */
    public String toString()
    {
        switch (value)
        {
            case _sum:
                return "sum";
            case _average:
                return "average";
            case _sampleVariance:
                return "sampleVariance";
            case _sampleStandardDeviation:
                return "sampleStandardDeviation";
            case _maximum:
                return "maximum";
            case _minimum:
                return "minimum";
            case _count:
                return "count";
            case _populationVariance:
                return "populationVariance";
            case _populationStandardDeviation:
                return "populationStandardDeviation";
            case _distinctCount:
                return "distinctCount";
            case _correlation:
                return "correlation";
            case _covariance:
                return "covariance";
            case _weightedAverage:
                return "weightedAverage";
            case _median:
                return "median";
            case _percentile:
                return "percentile";
            case _nthLargest:
                return "nthLargest";
            case _nthSmallest:
                return "nthSmallest";
            case _mode:
                return "mode";
            case _nthMostFrequent:
                return "nthMostFrequent";
            // Not reached by the instances defined here, since each carries a code that has a case
            // above; the method returns null rather than throwing.
            default:
                return null;
        }
    }

    /**
     * The int code, suited to switch statements on the underscore constants; for example, median
     * gives 13.
     */
    public int value()
    {
        return value;
    }
}
