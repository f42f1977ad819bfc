package crypto;

import app.render.TaskAdapter;

import java.security.GeneralSecurityException;

/**
 * Builds a CmacKey from its parameters, its key bytes (a TaskAdapter holding KeyBytes) and the id
 * requirement; the key size must match the parameters, and an id is given exactly when the
 * variant has a prefix.
 */
public final class CmacKeyBuilder {
    public CmacParameters parameters;
    public TaskAdapter keyBytes;
    public Integer idRequirement;

    public CmacKey build() throws GeneralSecurityException {
        if (parameters == null || keyBytes == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        // The payload is cast to KeyBytes; any other payload fails with ClassCastException.
        KeyBytes bytes = (KeyBytes) keyBytes.payload;
        // A 32-byte key given with 16-byte parameters fails here.
        if (parameters.keySize != bytes.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        // An id is needed exactly when the variant has a prefix, and both mismatches fail.
        if (parameters.hasIdRequirement() && idRequirement == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (!parameters.hasIdRequirement() && idRequirement != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        return new CmacKey(parameters, bytes, idRequirement);
    }
}
