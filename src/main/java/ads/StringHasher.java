package ads;

import java.nio.charset.StandardCharsets;

/**
 * The 32-bit hash of a word that the shingle hashing (AppUtils.hashShingles) combines: MurmurHash3
 * (x86, 32 bits, seed 0) of the word's UTF-8 bytes.
 */
public final class StringHasher {
    private StringHasher() {
    }

    public static int hash(String text) {
        // UTF-8 bytes, so the hash does not depend on the platform charset.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int h = 0;
        int blocks = data.length / 4;
        for (int i = 0; i < blocks; i++) {
            // Blocks are read little-endian: bytes 01 02 03 04 give 0x04030201.
            int k = (data[i * 4] & 0xff) | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff) << 16 | (data[i * 4 + 3] & 0xff) << 24;
            h ^= mix(k);
            h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
        }
        int k = 0;
        int tail = blocks * 4;
        // The cases fall through on purpose: a 3-byte tail folds in all three bytes, then mix runs
        // once.
        switch (data.length & 3) {
            case 3:
                k ^= (data[tail + 2] & 0xff) << 16;
            case 2:
                k ^= (data[tail + 1] & 0xff) << 8;
            case 1:
                k ^= data[tail] & 0xff;
                h ^= mix(k);
            default:
                break;
        }
        // Folding in the length keeps inputs that differ only in length apart.
        h ^= data.length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    private static int mix(int k) {
        return Integer.rotateLeft(k * 0xcc9e2d51, 15) * 0x1b873593;
    }
}
