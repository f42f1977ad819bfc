package core;

/** The primitive GlyphIndexUtils.createKey makes for a key; it holds no key material. */
public final class KeyPrimitive {
}
