/*
 * A typed enumeration of five highlighting font styles, each paired with an integer code from 0 to
 * 4. fromCode maps a code to its shared instance, isValidCode tests whether a code is in range,
 * and getCode and toString map an instance back to its code and name.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class HighlightingFontStyle {
    public static final int DEFAULT_CODE = 0;
    public static final int REGULAR_CODE = 1;
    public static final int ITALIC_CODE = 2;
    public static final int BOLD_CODE = 3;
    public static final int BOLD_ITALIC_CODE = 4;
    /**
     * These are the shared instances. fromCode returns them for codes 0 to 4, so styles built from
     * those codes can be compared by reference.
     */
    public static final HighlightingFontStyle DEFAULT = new HighlightingFontStyle(0);
    public static final HighlightingFontStyle REGULAR = new HighlightingFontStyle(1);
    public static final HighlightingFontStyle ITALIC = new HighlightingFontStyle(2);
    public static final HighlightingFontStyle BOLD = new HighlightingFontStyle(3);
    public static final HighlightingFontStyle BOLD_ITALIC = new HighlightingFontStyle(4);
    private final int value;

    private HighlightingFontStyle(int _value) {
        this.value = _value;
    }

    /**
     * For an unknown code such as 7, the assertion check runs and then a fresh instance holding 7
     * is returned. That instance is identical to none of the shared constants.
     */
    public static HighlightingFontStyle fromCode(int code) {
        switch (code) {
            case 0:
                return DEFAULT;
            case 1:
                return REGULAR;
            case 2:
                return ITALIC;
            case 3:
                return BOLD;
            case 4:
                return BOLD_ITALIC;
            default:
                Assertions.check(false);
                return new HighlightingFontStyle(code);
        }
    }

    /**
     * Returns true exactly for codes 0 through 4, the codes that fromCode maps to shared instances
     * without reaching its assertion.
     */
    public static boolean isValidCode(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    public int getCode() {
        return this.value;
    }

    /**
     * A code outside 0 to 4 can only come from fromCode's default branch. It fails the assertion
     * check here and yields an empty string.
     */
    public String toString() {
        switch (this.value) {
            case 0:
                return "defaultFontStyle";
            case 1:
                return "regularFontStyle";
            case 2:
                return "italicFontStyle";
            case 3:
                return "boldFontStyle";
            case 4:
                return "boldItalicFontStyle";
            default:
                Assertions.check(false, "Unexpected HighlightingFontStyle");
                return "";
        }
    }
}
