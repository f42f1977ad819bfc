package app.ads.di;

/**
 * A key of a keyset: its key data (y), its status (G, 3 is ENABLED), its id (x) and its output
 * prefix type (B).
 */
public final class w72 {
    public final KeyData keyData;
    public final int status;
    public final int keyId;
    public final k82 outputPrefixType;

    /**
     * All four fields are final, so a w72 never changes after construction.
     */
    public w72(KeyData keyData, int status, int keyId, k82 outputPrefixType) {
        this.keyData = keyData;
        this.status = status;
        this.keyId = keyId;
        this.outputPrefixType = outputPrefixType;
    }

    public final KeyData y() {
        return keyData;
    }

    public final int G() {
        return status;
    }

    public final int x() {
        return keyId;
    }

    /**
     * x32.a stores this prefix type as ordinal() + 1.
     */
    public final k82 B() {
        return outputPrefixType;
    }

    /** A key's data: the type URL of its key manager (C), the key proto's bytes (B) and its key material type (y). */
    public static final class KeyData {
        public final String typeUrl;
        /**
         * The ByteBlock is kept as given; no copy is made here.
         */
        public final ByteBlock value;
        public final int keyMaterialType;

        public KeyData(String typeUrl, ByteBlock value, int keyMaterialType) {
            this.typeUrl = typeUrl;
            this.value = value;
            this.keyMaterialType = keyMaterialType;
        }

        public final String C() {
            return typeUrl;
        }

        public final ByteBlock B() {
            return value;
        }

        public final int y() {
            return keyMaterialType;
        }
    }
}
