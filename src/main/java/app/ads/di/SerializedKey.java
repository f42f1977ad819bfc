package app.ads.di;

import ads.PrefixType;

/**
 * A key in its serialized form: the type URL of its key manager, the serialized key proto, the
 * key material type and output prefix type (stored as ints, ordinal plus one) and the key id that
 * its output prefix carries (null for raw keys). The parsers read it field by field.
 */
public class SerializedKey implements KeyDescriptor {
    public final String typeUrl;
    public final ByteBlock value;
    public final int keyMaterialType;
    public final int outputPrefixType;
    /** The output prefix type as an enum (RAW has ordinal 3). */
    public final PrefixType prefixType;
    /**
     * Null when the output prefix carries no key id, as for RAW keys.
     */
    public final Integer idRequirement;

    public SerializedKey(String typeUrl, ByteBlock value, int keyMaterialType, int outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.keyMaterialType = keyMaterialType;
        this.outputPrefixType = outputPrefixType;
        // Derived from the int code and both are final, so the two forms always agree.
        this.prefixType = PrefixType.fromCode(outputPrefixType);
        this.idRequirement = idRequirement;
    }
}
