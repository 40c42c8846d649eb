/*
 * Carries the key as a public array, either freshly random or supplied by the caller.
 */
package com.dranetor.reports.common.encryption;

import java.security.SecureRandom;

/**
 * Holds the key saved data is encrypted with. A new holder gets a random 16-byte key; a report
 * loaded from a file gets the key stored with it.
 */
public class EncryptionInfo
{
    /**
     * One generator, shared by every new holder.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] key;

    public EncryptionInfo()
    {
        this.key = new byte[16];
        RANDOM.nextBytes(this.key);
    }

    public EncryptionInfo(byte[] key)
    {
        // The given array itself is kept, not a copy.
        this.key = key;
    }
}
