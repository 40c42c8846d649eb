/*
 * Provides the single tag that marks rowset controller events about a fetched batch; the private
 * constructor keeps it the only instance.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * How a batch of a rowset changed: it was fetched.
 */
final class RowsetBatchChangeKind
{
    static final RowsetBatchChangeKind if_ = new RowsetBatchChangeKind();

    private RowsetBatchChangeKind()
    {
    }
}
