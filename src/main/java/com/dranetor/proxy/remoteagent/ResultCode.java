/*
 * Classifies a result code by its sign alone. r.a uses FAILED to decide whether to throw, and q.a
 * uses it to decide whether to take a returned document's id.
 */
package com.dranetor.proxy.remoteagent;

/**
 * Tests on the result codes a report application server answers with: negative codes are
 * failures; zero and the positive warning codes (such as 0x41007, the licence limit) are not.
 */
public final class ResultCode
{
    private ResultCode()
    {
    }

    public static boolean FAILED(int code)
    {
        return code < 0;
    }

    public static boolean SUCCEEDED(int code)
    {
        // Zero counts as success here.
        return code >= 0;
    }
}
