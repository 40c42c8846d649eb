package com.dranetor.reports.common;

/**
 * An object that can tell whether a parameter index refers to it.
 */
public interface Matchable
{
    /**
     * @param index an Integer index into the parameter definitions
     * @return true when the index refers to this object
     */
    boolean matchesParameterIndex(Object index);
}
