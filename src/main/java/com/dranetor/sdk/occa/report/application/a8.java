package com.dranetor.sdk.occa.report.application;

/**
 * Why the rowset caches change: the client's caches are reset, or the data is refreshed.
 */
final class a8
{
    static final a8 do_ = new a8();
    static final a8 int_ = new a8();

    private a8()
    {
    }
}
