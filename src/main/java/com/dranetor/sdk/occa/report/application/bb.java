package com.dranetor.sdk.occa.report.application;

/**
 * How a batch of a rowset changed: it was fetched.
 */
final class bb
{
    static final bb if_ = new bb();

    private bb()
    {
    }
}
