package app.ads.di;


/** Makes the serialized form of a keyset's key (SerializedKey, under all its names). */
public final class x32 {

    private x32() {
    }

    /**
     * The serialized key of the type URL, key proto bytes, key material type (ordinal plus one),
     * output prefix type and id requirement (null for RAW).
     */
    public static SerializedKey a(String typeUrl, ByteBlock value, int keyMaterialType, k82 outputPrefixType,
            Integer idRequirement) {
        // Example: TINK (ordinal 1) is stored as 2, RAW (ordinal 3) as 4; a null prefix type
        // throws NullPointerException.
        return new SerializedKey(typeUrl, value, keyMaterialType, outputPrefixType.ordinal() + 1, idRequirement);
    }
}
