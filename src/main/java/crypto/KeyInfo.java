package crypto;

import app.ads.di.ByteBlock;

/**
 * A key of a keyset as a key set's primitives are added with it (ComponentFactory2.addPrimitive):
 * its serialized data, its status (3 is ENABLED), its id and its output prefix type (stored as
 * the app.ads.di.k82 ordinal plus one: 2 TINK, 3 LEGACY, 4 RAW, 5 CRUNCHY).
 */
public final class KeyInfo {
    private final KeyData keyData;
    /**
     * A raw int compared as is; 3 is ENABLED.
     */
    private final int status;
    private final int keyId;
    /**
     * Stored as ordinal plus one: e.g. LEGACY is stored as 3, so its ordinal is 2.
     */
    private final int outputPrefixType;

    /**
     * All four values are kept as given, and the fields are final.
     */
    public KeyInfo(KeyData keyData, int status, int keyId, int outputPrefixType) {
        this.keyData = keyData;
        this.status = status;
        this.keyId = keyId;
        this.outputPrefixType = outputPrefixType;
    }

    public KeyData getKeyData() {
        return this.keyData;
    }

    public int getStatus() {
        return this.status;
    }

    public int getKeyId() {
        return this.keyId;
    }

    public int getOutputPrefixType() {
        return this.outputPrefixType;
    }

    /** A key's data: the type URL of its key manager, the serialized key and its key material type. */
    public static final class KeyData {
        /**
         * Selects the key manager whose parser reads value.
         */
        private final String typeUrl;
        private final ByteBlock value;
        /**
         * Kept as a raw int, with no mapping to named types here.
         */
        private final int keyMaterialType;

        public KeyData(String typeUrl, ByteBlock value, int keyMaterialType) {
            this.typeUrl = typeUrl;
            this.value = value;
            this.keyMaterialType = keyMaterialType;
        }

        public String getTypeUrl() {
            return this.typeUrl;
        }

        public ByteBlock getValue() {
            return this.value;
        }

        public int getKeyMaterialType() {
            return this.keyMaterialType;
        }
    }
}
