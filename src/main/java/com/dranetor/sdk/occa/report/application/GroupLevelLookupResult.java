/*
 * Plain holder filled in by a search. Its defaults, level 0 and false, describe a field that was
 * not found, since real levels start at 1.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * What a search of the group condition fields found: the 1-based group level (a) and whether the
 * field is a condition field at all (if_).
 */
class GroupLevelLookupResult
{
    long a = 0;
    boolean if_ = false;
}
