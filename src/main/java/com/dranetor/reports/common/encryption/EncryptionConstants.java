/*
 * Names the algorithm and the mode that DecryptingInputStream joins into its cipher
 * transformation.
 */
package com.dranetor.reports.common.encryption;

/**
 * The cipher saved data is encrypted with: AES, whose blocks are 16 bytes, in cipher block
 * chaining mode with PKCS#5 padding.
 */
public final class EncryptionConstants
{
    /** The cipher algorithm. */
    public static final String DEFAULT_CIPHER = "AES";
    /** The mode the cipher runs in. */
    public static final String DEFAULT_MODE = "CBC";

    /**
     * Holds only constants, so it cannot be instantiated.
     */
    private EncryptionConstants()
    {
    }
}
