/*
 * Wraps an int section level. of() returns a shared instance for each of the four named values and
 * a new instance for any other value, so == between levels holds only for those four, and getValue
 * should be compared otherwise.
 */
package com.dranetor.reports.reportdefinition;

public class SectionLevel
{
    public static final int NONE = 0;
    public static final int UNBOUNDED = 65535;
    public static final int CHAR_LIMIT = 1792;
    public static final int LIMIT = 1793;
    public static final int LIMIT_ALIAS = 1793;
    public static final SectionLevel NONE_LEVEL = new SectionLevel(0);
    public static final SectionLevel UNBOUNDED_LEVEL = new SectionLevel(65535);
    public static final SectionLevel CHAR_LEVEL = new SectionLevel(1792);
    public static final SectionLevel LIMIT_LEVEL = new SectionLevel(1793);
    /**
     * Set in the static block to the very same object as LIMIT_LEVEL.
     */
    public static final SectionLevel LIMIT_LEVEL_ALIAS;
    private int value;
    
    private SectionLevel(final int val) {
        this.value = 0;
        this.value = val;
    }
    
    public static final SectionLevel of(final int val) {
        switch (val) {
            case 0: {
                return SectionLevel.NONE_LEVEL;
            }
            case 65535: {
                return SectionLevel.UNBOUNDED_LEVEL;
            }
            case 1792: {
                return SectionLevel.CHAR_LEVEL;
            }
            case 1793: {
                return SectionLevel.LIMIT_LEVEL;
            }
            default: {
                return new SectionLevel(val);
            }
        }
    }
    
    public int getValue() {
        return this.value;
    }
    
    /**
     * True for any value under LIMIT, so NONE and CHAR_LIMIT are below the limit and LIMIT and
     * UNBOUNDED are not.
     */
    public final boolean isBelowLimit() {
        return this.value < 1793;
    }
    
    static {
        LIMIT_LEVEL_ALIAS = SectionLevel.LIMIT_LEVEL;
    }
}
