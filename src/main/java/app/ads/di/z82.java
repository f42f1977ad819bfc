package app.ads.di;

import java.security.GeneralSecurityException;
import java.security.Provider;

/** A callback of the ads SDK's internals: makes the crypto engine (a Cipher, ...) for a transformation from a provider, or the default ones when null. */
public interface z82 {
    /**
     * Declared to throw GeneralSecurityException, so every caller must catch or declare it.
     */
    Object c(String transformation, Provider provider) throws GeneralSecurityException;
}
