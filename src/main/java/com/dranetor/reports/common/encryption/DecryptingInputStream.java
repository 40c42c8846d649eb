/*
 * Wraps an input stream in a CipherInputStream whose cipher createCipher builds in decrypt mode,
 * using the default algorithm and mode. createCipher is public and takes the operation mode, so it
 * can also build an encrypting cipher.
 */
package com.dranetor.reports.common.encryption;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads data encrypted with the default cipher (EncryptionConstants), decrypting it with the given
 * key and initialization vector.
 */
public class DecryptingInputStream extends CipherInputStream
{
    public DecryptingInputStream(InputStream in, byte[] key, byte[] iv) throws IOException
    {
        // The cipher must exist before the superclass constructor runs, hence the static helper
        // call inside the super argument.
        super(in, createCipher(Cipher.DECRYPT_MODE, key, iv, EncryptionConstants.DEFAULT_CIPHER,
            EncryptionConstants.DEFAULT_MODE));
    }

    /**
     * Makes a cipher of the given algorithm and mode with PKCS#5 padding.
     *
     * @param opmode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
     */
    public static Cipher createCipher(int opmode, byte[] key, byte[] iv, String algorithm, String mode) throws IOException
    {
        try
        {
            // With the defaults the transformation reads "AES/CBC/PKCS5Padding".
            Cipher cipher = Cipher.getInstance(algorithm + "/" + mode + "/PKCS5Padding");
            // The length of the key decides the AES key size, and a CBC IV must be one 16-byte
            // block; a wrong length makes init fail.
            cipher.init(opmode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            // Security failures, such as an unknown algorithm or a bad key, surface as
            // IOException, the only checked exception the constructor declares.
            throw new IOException(e);
        }
    }
}
