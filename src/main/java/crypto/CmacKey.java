package crypto;

import app.ads.di.CryptoKey;

/** An AES-CMAC key: its parameters, its secret bytes and the id its output prefix carries. */
public final class CmacKey extends CryptoKey {
    public final CmacParameters parameters;
    public final KeyBytes keyBytes;
    public final Integer idRequirement;

    /**
     * Package-private, so code outside the package makes keys through CmacKeyBuilder's checked
     * build.
     */
    CmacKey(CmacParameters parameters, KeyBytes keyBytes, Integer idRequirement) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.idRequirement = idRequirement;
    }

    @Override
    public Integer getIdRequirementOrNull() {
        // Null means the key's output carries no id prefix.
        return idRequirement;
    }
}
