package glyphs;

import app.ads.di.Poly1305;

/** The Poly1305 message authentication code, under the name these callers use. */
public final class GlyphIndexUtils {

    public static byte[] computeMac(byte[] key, byte[] data) {
        return Poly1305.computeMac(key, data);
    }
}
