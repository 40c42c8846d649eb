/*
 * Provides the single tag for totaller events about fetched node children; the private constructor
 * keeps it the only instance.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * How the totaller changed: the children of a node were fetched.
 */
final class TotallerChangeKind
{
    static final TotallerChangeKind for_ = new TotallerChangeKind();

    private TotallerChangeKind()
    {
    }
}
