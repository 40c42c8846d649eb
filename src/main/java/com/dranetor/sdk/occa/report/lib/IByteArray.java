package com.dranetor.sdk.occa.report.lib;

/**
 * A block of binary data.
 */
public interface IByteArray
{
    byte[] getBytes();
}
