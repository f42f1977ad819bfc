package app.ads.di;

/**
 * One entry of a primitive set: the primitive, the full primitive, the output prefix (c), the
 * key's status, prefix type, id and type, and the parsed key.
 */
public final class uy1 {
    public final Object a;
    public final Object b;
    public final byte[] c;
    public final int d;
    public final k82 e;
    public final int f;
    public final Object g;
    public final CryptoKey h;

    /**
     * All fields are final and set only here; c is kept as given, not copied.
     */
    public uy1(Object primitive, Object fullPrimitive, byte[] prefix, int status, k82 prefixType,
            int keyId, Object keyType, CryptoKey key) {
        a = primitive;
        b = fullPrimitive;
        c = prefix;
        d = status;
        e = prefixType;
        f = keyId;
        g = keyType;
        h = key;
    }
}
