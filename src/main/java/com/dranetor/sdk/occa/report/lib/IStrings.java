/*
 * Strings are read and removed by position, and contains accepts any object.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * A list of strings.
 */
public interface IStrings
{
    boolean add(String value);

    boolean contains(Object value);

    String getString(int index);

    Object remove(int index);

    int size();
}
