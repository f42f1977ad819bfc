package crypto;

/**
 * One primitive of a key set (ComponentFactory2.addPrimitive): the primitive, its output prefix
 * (identifier), the key's status, output prefix type and id, and the parsed key.
 */
public final class PrimitiveEntry {
    /**
     * Typed Object, so callers cast to the primitive type they expect.
     */
    public final Object primitive;
    /**
     * Holds the array given, not a copy; changes to it show here.
     */
    public final byte[] identifier;
    public final int status;
    public final int outputPrefixType;
    public final int keyId;
    public final fonts.FontStrategy key;

    public PrimitiveEntry(Object primitive, byte[] identifier, int status, int outputPrefixType, int keyId, fonts.FontStrategy key) {
        this.primitive = primitive;
        this.identifier = identifier;
        this.status = status;
        this.outputPrefixType = outputPrefixType;
        this.keyId = keyId;
        this.key = key;
    }
}
