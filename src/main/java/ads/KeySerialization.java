package ads;

import app.ads.di.ByteBlock;
import app.ads.di.SerializedKey;

/** The serialized key (app.ads.di.SerializedKey) as the legacy key classes name it. */
public class KeySerialization extends SerializedKey {

    public KeySerialization(String typeUrl, ByteBlock value, int keyMaterialType, int outputPrefixType, Integer idRequirement) {
        super(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement);
    }
}
