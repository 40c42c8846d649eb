/*
 * Ten kinds of saved-value storage, numbered from ONE at ordinal 0 to TEN at 9.
 */
package com.dranetor.reports.common.io.types;

/**
 * The kinds of storage a saved value can be kept in, one for each kind of saved value.
 */
public enum StorageType
{
    ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN
}
