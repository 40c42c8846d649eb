/*
 * Represents an on/off option as two shared instances, OFF and ON, which fromValue looks up from a
 * stored integer.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * A simple two-state enum encoding the ON or OFF state of an option.
 *
 */
public final class ToggleOption {
    public static final int OFF_VALUE = 0;
    public static final int ON_VALUE = 1;
    private int value = OFF_VALUE;


    // predefined instances
    public static final ToggleOption OFF = new ToggleOption(OFF_VALUE);
    public static final ToggleOption ON = new ToggleOption(ON_VALUE);

    private ToggleOption(int initialValue) {
        this.value = initialValue;
    }

    public static final ToggleOption fromValue(int v) {
        switch (v) {
            case OFF_VALUE : return OFF;
            case ON_VALUE : return ON;
            default :
                // An unknown value fails the assertion but still yields a new instance holding
                // that value, which is neither OFF nor ON by identity.
                Assertions.check(false);
            return new ToggleOption(v);
        }
    }

    public int getValue() {
        return value;
    }

}
