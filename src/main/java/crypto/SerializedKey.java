package crypto;

import ads.KeySerialization;
import app.ads.di.ByteBlock;

/** The serialized key (app.ads.di.SerializedKey) as the key parsers name it. */
public class SerializedKey extends KeySerialization {

    public SerializedKey(String typeUrl, ByteBlock value, int keyMaterialType, int outputPrefixType, Integer idRequirement) {
        super(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement);
    }
}
