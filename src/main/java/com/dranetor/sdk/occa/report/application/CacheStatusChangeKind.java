/*
 * Two distinct instances act as markers; the private constructor stops any others being made, so
 * they are compared by identity.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Why the rowset caches change: the client's caches are reset, or the data is refreshed.
 */
final class CacheStatusChangeKind
{
    static final CacheStatusChangeKind do_ = new CacheStatusChangeKind();
    static final CacheStatusChangeKind int_ = new CacheStatusChangeKind();

    private CacheStatusChangeKind()
    {
    }
}
