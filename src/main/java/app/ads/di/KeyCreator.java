package app.ads.di;

import java.security.GeneralSecurityException;

/** Makes the key object (or the primitive built on it) that a key descriptor describes. */
public interface KeyCreator {
    /**
     * A descriptor that cannot be turned into a key makes this throw GeneralSecurityException.
     */
    Object createKey(KeyDescriptor descriptor) throws GeneralSecurityException;
}
