package app.ads.di;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/** Makes a cipher for a transformation name ("AES/GCM/NoPadding"). */
public interface CipherFactory {
    /**
     * An unknown algorithm or padding fails with the checked exceptions shown.
     */
    Object createCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
