package crypto;

import app.ads.di.ByteBlock;

/**
 * A keyset entry's key in serialized form, as the keyset builder makes it: the one place the
 * serialized key (app.ads.di.SerializedKey) is built, so it is every one of its names.
 */
public class KeyTemplate extends SerializedKey {

    public KeyTemplate(String typeUrl, ByteBlock value, int keyMaterialType, int outputPrefixType, Integer idRequirement) {
        super(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement);
    }
}
