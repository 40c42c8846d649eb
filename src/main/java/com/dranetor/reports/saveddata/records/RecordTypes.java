/*
 * Holds the record type IDs as int constants. Many names share one value, so comparing against
 * these constants cannot tell apart, for example, RECORD_TYPE_1793_1 and RECORD_TYPE_1793_6.
 */
package com.dranetor.reports.saveddata.records;

/**
 * This class defines constants for the record type IDs.
 */

public final class RecordTypes
{
    /**
     * The number in each name is the value in decimal: 0x701 is 7*256+1 = 1793.
     */
    public static final int RECORD_TYPE_1793_1 = 0x00000701;
    public static final int RECORD_TYPE_1793_2 = 0x00000701;
    public static final int RECORD_TYPE_1793_3 = 0x00000701;
    /**
     * 0x702 is 1794, the value FieldDefinition passes to startRecord when writing and reading a
     * field.
     */
    public static final int RECORD_TYPE_1794_1 = 0x00000702;
    public static final int RECORD_TYPE_1794_2 = 0x00000702;
    public static final int RECORD_TYPE_1793_4 = 0x00000701;
    public static final int RECORD_TYPE_1794_3 = 0x00000702;
    public static final int RECORD_TYPE_1794_4 = 0x00000702;
    /**
     * 0x1001 is 16*256+1 = 4097.
     */
    public static final int RECORD_TYPE_4097_1 = 0x00001001;
    public static final int RECORD_TYPE_4097_2 = 0x00001001;
    /**
     * 0x900 is 9*256 = 2304, and ten names share it.
     */
    public static final int RECORD_TYPE_2304_1 = 0x00000900;
    public static final int RECORD_TYPE_2304_2 = 0x00000900;
    public static final int RECORD_TYPE_2304_3 = 0x00000900;
    public static final int RECORD_TYPE_2304_4 = 0x00000900;
    public static final int RECORD_TYPE_2304_5 = 0x00000900;
    public static final int RECORD_TYPE_2304_6 = 0x00000900;
    public static final int RECORD_TYPE_2304_7 = 0x00000900;
    public static final int RECORD_TYPE_2304_8 = 0x00000900;
    /**
     * 0x800 is 2048 and 0x801 is 2049.
     */
    public static final int RECORD_TYPE_2048_1 = 0x00000800;
    public static final int RECORD_TYPE_2049_1 = 0x00000801;
    public static final int RECORD_TYPE_2049_2 = 0x00000801;
    public static final int RECORD_TYPE_2048_2 = 0x00000800;
    public static final int RECORD_TYPE_2048_3 = 0x00000800;
    public static final int RECORD_TYPE_1793_5 = 0x00000701;
    public static final int RECORD_TYPE_1794_5 = 0x00000702;
    /**
     * 0x703 (1795) is held by this single name.
     */
    public static final int RECORD_TYPE_1795_1 = 0x00000703;
    public static final int RECORD_TYPE_2304_9 = 0x00000900;
    public static final int RECORD_TYPE_2304_10 = 0x00000900;
    public static final int RECORD_TYPE_1793_6 = 0x00000701;
    public static final int RECORD_TYPE_1794_6 = 0x00000702;
    public static final int RECORD_TYPE_1794_7 = 0x00000702;




}
