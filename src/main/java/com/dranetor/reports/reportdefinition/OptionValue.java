/*
 * Maps the integer codes 0 to 3 to four shared OptionValue instances, so callers get the same
 * object for each known code and can compare them with ==. fromCode is the lookup, and getValue
 * returns the wrapped code.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * Option value
 */
public final class OptionValue
{
    /**
     * Option Value 0
     */
    public static final int codeZero = 0;
    /**
     * Option Value 1
     */
    public static final int codeOne = 1;
    /**
     * Option Value 2
     */
    public static final int codeTwo = 2;
    /**
     * Option Value 3
     */
    public static final int codeThree = 3;

    /**
     * Option Value 0
     */
    public static final OptionValue ZERO = new OptionValue(codeZero);
    /**
     * Option Value 1
     */
    public static final OptionValue ONE = new OptionValue(codeOne);
    /**
     * Option Value 2
     */
    public static final OptionValue TWO = new OptionValue(codeTwo);
    /**
     * Option Value 3
     */
    public static final OptionValue THREE = new OptionValue(codeThree);

    /**
     * The integer code this instance wraps; set once by the private constructor.
     */
    private int value = codeZero;

    private OptionValue(int value)
    {
        this.value = value;
    }

    /**
     * Get Option value from code
     */
    public static final OptionValue fromCode(int code)
    {
        // Each known code returns its shared constant rather than a new object.
        switch (code)
        {
            case codeZero:
                return ZERO;
            case codeOne:
                return ONE;
            case codeTwo:
                return TWO;
            case codeThree:
                return THREE;
        }
        // Unknown codes trip the assertion; if execution continues, a fresh instance is returned.
        Assertions.check(false);
        // This instance is not == to any constant, so fromCode(7) gives an OptionValue whose
        // getValue() is 7 but that matches none of ZERO to THREE.
        return new OptionValue(code);
    }

    /**
     * Get value
     */
    public int getValue()
    {
        return (value);
    }
}
