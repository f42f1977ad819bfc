package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest that the RC4 password check hashes the password, the key seed and the verifier
 * with (each hash is 16 bytes).
 */
public class HashAlgorithm {

    public byte[] computeHash(byte[] data) {
        try {
            // A new digest on each call, so calls share no state.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
