package app.ads.di;

import java.math.BigInteger;

/** The Poly1305 one-time authenticator: a 16-byte tag of data under a 32-byte key. */
public final class Poly1305 {
    /**
     * All accumulation is reduced modulo the prime 2^130 − 5.
     */
    private static final BigInteger P = BigInteger.ONE.shiftLeft(130).subtract(BigInteger.valueOf(5));
    /**
     * This mask clears the bits of r that Poly1305 requires to be zero.
     */
    private static final BigInteger CLAMP = new BigInteger("0ffffffc0ffffffc0ffffffc0fffffff", 16);

    public static byte[] computeMac(byte[] key, byte[] data) {
        // The key must hold at least 32 bytes. The first 16 give r, and the last 16 give s, which
        // is added only at the end.
        BigInteger r = littleEndian(key, 0, 16).and(CLAMP);
        BigInteger s = littleEndian(key, 16, 16);
        BigInteger acc = BigInteger.ZERO;
        // The data is read in 16-byte blocks, and the last block may be shorter. Empty data gives
        // the tag s.
        for (int i = 0; i < data.length; i += 16) {
            int n = Math.min(16, data.length - i);
            // The bit just above the block's bytes keeps trailing zero bytes significant. For
            // example, a 3-byte block gets bit 24, and a full block gets 2^128.
            BigInteger block = littleEndian(data, i, n).setBit(8 * n);
            // Each step computes acc = (acc + block) · r mod P.
            acc = acc.add(block).multiply(r).mod(P);
        }
        // s is added without reduction, and only the low 128 bits are kept below, which gives (acc
        // + s) mod 2^128.
        byte[] big = acc.add(s).toByteArray();
        byte[] tag = new byte[16];
        // toByteArray is big-endian and may carry a sign byte or have fewer than 16 bytes. Reading
        // from its end gives the low bytes little-endian, and a short result leaves the high tag
        // bytes zero.
        for (int i = 0; i < 16 && i < big.length; i++) {
            tag[i] = big[big.length - 1 - i];
        }
        return tag;
    }

    private static BigInteger littleEndian(byte[] bytes, int offset, int length) {
        // The extra leading zero byte keeps the number non-negative when the top byte is 0x80 or
        // more.
        byte[] big = new byte[length + 1];
        for (int i = 0; i < length; i++) {
            // The bytes are reversed, so little-endian input fills a big-endian array.
            big[length - i] = bytes[offset + i];
        }
        return new BigInteger(big);
    }
}
