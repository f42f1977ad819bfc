package app.ads.di;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

/** Makes a cipher for a transformation, from the given security provider or the default one (null). */
public interface CipherProvider {
    /**
     * This fails with the same checked exceptions when the provider lacks the transformation.
     */
    Object create(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
