package ads;

import java.security.GeneralSecurityException;

/** Authenticated encryption with associated data: the associated data is authenticated, not encrypted. */
public interface AeadPrimitive {
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;

    /**
     * Decryption needs the same associated data used to encrypt; any mismatch throws
     * GeneralSecurityException.
     */
    byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
