package app.render;

/**
 * The hashed key a workbook or sheet is guarded with, as its binary records store it: the
 * algorithm name (key), the hash (data), the salt (fontUri) and the iteration count (limit).
 * HeaderWriter and BinaryBlock2 write it; null members mean no key is set.
 */
public final class FontResource {
    public int limit;
    public byte[] data;
    public byte[] fontUri;
    public String key;
}
