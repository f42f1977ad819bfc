package app.ads.di;

import java.security.GeneralSecurityException;

/** A callback of the ads SDK's internals: serializes a key type's parameters into their key template. */
public interface o32 {
    /**
     * Callers must handle GeneralSecurityException when the parameters cannot be serialized.
     */
    y32 e(ty1 parameters) throws GeneralSecurityException;
}
