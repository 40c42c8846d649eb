/*
 * Wraps raw int codes in two small value classes without checking them: any int is accepted and
 * intValue returns it unchanged.
 */
package com.dranetor.reports.common.enums;

/**
 * The coded settings of a stored object format: its kind, which decides the record that follows
 * the format's own record, and the mode the first kind keeps. Both are read and written as their
 * int codes.
 */
public final class FormatEnums
{
    private FormatEnums()
    {
    }

    /**
     * The kind of a stored object format, codes 0 to 4.
     */
    public static final class FormatKind
    {
        private final int code;

        private FormatKind(int code)
        {
            this.code = code;
        }

        /**
         * Each call makes a new instance, so two kinds with the same code are not ==; compare
         * intValue instead.
         */
        public static FormatKind fromInt(int code)
        {
            return new FormatKind(code);
        }

        public int intValue()
        {
            return code;
        }
    }

    /**
     * The mode stored with a format of kind 0.
     */
    public static final class FormatMode
    {
        private final int code;

        private FormatMode(int code)
        {
            this.code = code;
        }

        /**
         * As with FormatKind, there is no range check and each call makes a new object.
         */
        public static FormatMode fromInt(int code)
        {
            return new FormatMode(code);
        }

        public int intValue()
        {
            return code;
        }
    }
}
