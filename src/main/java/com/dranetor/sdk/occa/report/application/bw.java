package com.dranetor.sdk.occa.report.application;

/**
 * How the totaller changed: the children of a node were fetched.
 */
final class bw
{
    static final bw for_ = new bw();

    private bw()
    {
    }
}
