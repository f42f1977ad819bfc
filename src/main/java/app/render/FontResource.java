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

    /**
     * The legacy 16-bit password hash (BIFF/xlsb wResPass): the first short of data while no hash
     * algorithm is named (key), as PayloadHolder.hasPayload reads it; 0 when there is none.
     */
    public final int checksum() {
        // Once an algorithm is named, data holds that hash rather than the 16-bit one, so the
        // result is 0; less than two bytes also gives 0.
        if (!app.util.StringUtil.isNullOrEmpty(this.key) || this.data == null || this.data.length < 2) {
            return 0;
        }
        // The mask reads the short as unsigned, so -1 becomes 65535.
        return app.util.ByteUtil.readShort(0, this.data) & 0xFFFF;
    }
}
