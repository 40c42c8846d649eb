/*
 * Wraps a kind code from 0 through 10 in one shared instance per code, so kinds can be compared by
 * identity, and maps each kind to a storage type. Plain int constants mirror the same codes.
 * fromCode turns a stored code back into its shared instance, and getStorageType maps codes 1 to
 * 10 onto StorageType.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.debug.Assertions;

class ValueKind {
    public static final int CODE_0 = 0;
    public static final int ONE = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final ValueKind ZERO = new ValueKind(0);
    public static final ValueKind CODE_1 = new ValueKind(1);
    public static final ValueKind TWO = new ValueKind(2);
    public static final ValueKind THREE = new ValueKind(3);
    public static final ValueKind FOUR = new ValueKind(4);
    public static final ValueKind FIVE = new ValueKind(5);
    public static final ValueKind SIX = new ValueKind(6);
    public static final ValueKind SEVEN = new ValueKind(7);
    public static final ValueKind EIGHT = new ValueKind(8);
    public static final ValueKind NINE = new ValueKind(9);
    public static final ValueKind TEN = new ValueKind(10);
    /** The kind of the sort index's batches, which hold packed (batch, record) pairs. */
    static final ValueKind BATCH = TEN;
    /**
     * The raw code this kind was built from; getCode returns it unchanged.
     */
    private final int code;

    /**
     * Private, so other code gets kinds only through the constants and fromCode.
     */
    private ValueKind(int _code) {
        this.code = _code;
    }

    public static final ValueKind fromCode(int code) {
        // Known codes return the shared instance, so fromCode(7) == SEVEN holds on every call.
        switch (code) {
            case 0:
                return ZERO;
            case 1:
                return CODE_1;
            case 2:
                return TWO;
            case 3:
                return THREE;
            case 4:
                return FOUR;
            case 5:
                return FIVE;
            case 6:
                return SIX;
            case 7:
                return SEVEN;
            case 8:
                return EIGHT;
            case 9:
                return NINE;
            case 10:
                return TEN;
            default:
                // An unknown code such as 11 trips the assertion but still yields a new, unshared
                // instance that is not identical to any constant.
                Assertions.check(false);
                return new ValueKind(code);
        }
    }

    public int getCode() {
        return this.code;
    }

    public com.dranetor.reports.common.io.types.StorageType getStorageType() {
        // Code 0 has no case here, so ZERO and any unknown kind fall to the default and throw.
        switch (this.code) {
            case 1:
                return com.dranetor.reports.common.io.types.StorageType.ONE;
            case 2:
                return com.dranetor.reports.common.io.types.StorageType.TWO;
            case 3:
                return com.dranetor.reports.common.io.types.StorageType.THREE;
            case 4:
                return com.dranetor.reports.common.io.types.StorageType.FOUR;
            case 5:
                return com.dranetor.reports.common.io.types.StorageType.FIVE;
            case 6:
                return com.dranetor.reports.common.io.types.StorageType.SIX;
            case 7:
                return com.dranetor.reports.common.io.types.StorageType.SEVEN;
            case 8:
                return com.dranetor.reports.common.io.types.StorageType.EIGHT;
            case 9:
                return com.dranetor.reports.common.io.types.StorageType.NINE;
            case 10:
                return com.dranetor.reports.common.io.types.StorageType.TEN;
            default:
                throw new IndexOutOfBoundsException();
        }
    }
}
