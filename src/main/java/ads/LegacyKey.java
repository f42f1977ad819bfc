package ads;

import app.ads.di.CryptoKey;
import app.ads.di.SerializedKey;

/**
 * A key that no registered parser knows: it keeps its serialized form, which the legacy key
 * managers read. Its id is the serialization's id requirement.
 */
public class LegacyKey extends CryptoKey {
    public final SerializedKey serialization;

    public LegacyKey(SerializedKey serialization) {
        this.serialization = serialization;
    }

    @Override
    public Integer getIdRequirementOrNull() {
        // The return type is Integer, so a null id requirement passes through unchanged.
        return serialization.idRequirement;
    }
}
