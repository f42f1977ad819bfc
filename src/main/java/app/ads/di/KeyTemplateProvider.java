package app.ads.di;

import java.security.GeneralSecurityException;

/** Parses serialized keys of one key type into keys, and gives the value it provides. */
public interface KeyTemplateProvider {
    Object get();

    /**
     * Throws GeneralSecurityException for a descriptor it cannot parse.
     */
    CryptoKey parseKey(KeyDescriptor descriptor) throws GeneralSecurityException;
}
