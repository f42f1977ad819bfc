package crypto;

import ads.KeyParameters;
import ads.KeyTemplateSerialization;

import java.security.GeneralSecurityException;

/** Reads the parameters of a KMS-held AEAD key from its serialized template. */
public interface Restorable {
    /**
     * Throws GeneralSecurityException when the template cannot be read as KMS AEAD parameters.
     */
    KeyParameters parseKmsAeadParameters(KeyTemplateSerialization serializedKeyTemplate) throws GeneralSecurityException;
}
