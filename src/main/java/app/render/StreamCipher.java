package app.render;

import app.chart.ChartUtils;
import app.crypto.HashAlgorithm;

/**
 * The RC4 keystream of a BIFF8 RC4-encrypted stream (EncryptedStream): key is the 16-byte
 * intermediate key (MD5 of the password hash's first 5 bytes and the salt, repeated 16 times);
 * seek(block) re-keys the ARCFOUR handle for a 1024-byte block with MD5(key[0..4] + block number,
 * little-endian).
 */
public final class StreamCipher {
    public HashAlgorithm hash = new HashAlgorithm();
    public byte[] key;
    public CipherHandle handle = ChartUtils.createArcFourCipherConfig();

    /** Re-keys the keystream for the given block number, starting at the block's first byte. */
    public final void seek(int block) {
        // The seed is the first 5 key bytes followed by the 4-byte block number.
        byte[] seed = new byte[9];
        // Only the first 5 bytes of the key are used, so the key must hold at least 5.
        System.arraycopy(this.key, 0, seed, 0, 5);
        // The block number is little-endian. For example, block 1 gives 01 00 00 00.
        seed[5] = (byte) block;
        seed[6] = (byte) (block >>> 8);
        seed[7] = (byte) (block >>> 16);
        seed[8] = (byte) (block >>> 24);
        byte[] blockKey = this.hash.computeHash(seed);
        // The MD5 digest is 16 bytes, which matches the key length passed here.
        ChartUtils.setupArcfourKey(this.handle, blockKey, 16);
    }
}
