package crypto;

import java.security.GeneralSecurityException;

import ads.LegacyKey;

/** The legacy key (ads.LegacyKey) as the keyset builder makes it when no parser knows the key's type. */
public class LegacyProtoKey extends LegacyKey {

    public LegacyProtoKey(app.ads.di.SerializedKey serialization) throws GeneralSecurityException {
        // Throws whatever LegacyKey throws for a serialization it cannot take.
        super(serialization);
    }
}
