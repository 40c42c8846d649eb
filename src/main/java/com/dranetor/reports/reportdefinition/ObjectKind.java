/*
 * Wraps an int code from 0 to 5 in one of six shared constant instances, so known kinds can be
 * compared with ==. The constructor is private; fromValue maps a stored int back to its instance
 * and getValue returns the int.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class ObjectKind  {

    public static final int KIND_0 =     0;
    public static final int KIND_1 =     1;
    public static final int KIND_2 =     2;
    public static final int KIND_3 =     3;
    public static final int KIND_4 =     4;
    public static final int KIND_5 =     5;

    public static final ObjectKind ZERO_KIND = new ObjectKind(KIND_0);
    public static final ObjectKind ONE_KIND = new ObjectKind(KIND_1);
    public static final ObjectKind TWO_KIND = new ObjectKind(KIND_2);
    public static final ObjectKind THREE_KIND = new ObjectKind(KIND_3);
    public static final ObjectKind FOUR_KIND = new ObjectKind(KIND_4);
    public static final ObjectKind FIVE_KIND = new ObjectKind(KIND_5);


    private int value = KIND_0;

    private ObjectKind(int value) {
        this.value = value;
    }
    
    
    /**
     * Codes 0 to 5 return the shared constant. Any other code fails the assertion check and then
     * yields a new instance on each call, so two results for the same unknown code are neither ==
     * nor equal, as equals is not overridden.
     */
    public static final ObjectKind fromValue(int value) {
        switch(value) {
            case KIND_0:
                return ZERO_KIND;
            case KIND_1:
                return ONE_KIND;
            case KIND_2:
                return TWO_KIND;
            case KIND_3:
                return THREE_KIND;
            case KIND_4:
                return FOUR_KIND;
            case KIND_5:
                return FIVE_KIND;
            default:
                Assertions.check(false);
                return new ObjectKind(value);
        }
    }
    
    public int getValue() {
        return value;
    }
}
