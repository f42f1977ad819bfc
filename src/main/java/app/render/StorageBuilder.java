package app.render;

import app.io.ByteStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * Builds the two streams of a password-protected workbook (ECMA-376 standard encryption, AES in
 * ECB mode with a SHA-1 key): "EncryptionInfo" and "EncryptedPackage". keyBits is 128, 192 or 256.
 * Without a password of its own the builder uses Excel's default one, "VelvetSweatshop".
 */
public final class StorageBuilder {

    public final int keyBits;
    /**
     * This is replaced before the first getKey call or it has no effect, because the key is
     * cached.
     */
    public String password = "VelvetSweatshop";
    public final byte[] salt = new byte[16];
    public byte[] key;

    public StorageBuilder(int keyBits) {
        this.keyBits = keyBits;
        // The salt is fixed at construction and goes into both the key and the EncryptionInfo
        // stream.
        new SecureRandom().nextBytes(this.salt);
    }

    /** The EncryptionInfo stream: version 3.2, the AES header and the password verifier. */
    public final ByteStream buildEncryptionInfo() {
        byte[] cspName = "Microsoft Enhanced RSA and AES Cryptographic Provider\0".getBytes(StandardCharsets.UTF_16LE);
        // The fixed header is eight 4-byte fields, 32 bytes, followed by the UTF-16LE provider
        // name with its terminator.
        int headerSize = 32 + cspName.length;
        // The 12 bytes are version, flags and header size. After the header come the salt size,
        // salt, encrypted verifier, hash size and the 32-byte encrypted verifier hash.
        byte[] out = new byte[12 + headerSize + 4 + 16 + 16 + 4 + 32];
        int pos = 0;
        pos = put(out, pos, 3, 2);
        pos = put(out, pos, 2, 2);
        pos = put(out, pos, 0x24, 4);
        pos = put(out, pos, headerSize, 4);
        pos = put(out, pos, 0x24, 4);
        pos = put(out, pos, 0, 4);
        // These are the AES-256, AES-192 and AES-128 algorithm ids. Any keyBits other than 256 or
        // 192 is written as AES-128.
        pos = put(out, pos, this.keyBits == 256 ? 0x6610 : this.keyBits == 192 ? 0x660F : 0x660E, 4);
        // This is the SHA-1 hash algorithm id.
        pos = put(out, pos, 0x8004, 4);
        pos = put(out, pos, this.keyBits, 4);
        pos = put(out, pos, 0x18, 4);
        pos = put(out, pos, 0, 4);
        pos = put(out, pos, 0, 4);
        System.arraycopy(cspName, 0, out, pos, cspName.length);
        pos += cspName.length;
        pos = put(out, pos, 16, 4);
        System.arraycopy(this.salt, 0, out, pos, 16);
        pos += 16;
        byte[] verifier = new byte[16];
        new SecureRandom().nextBytes(verifier);
        System.arraycopy(encrypt(verifier), 0, out, pos, 16);
        pos += 16;
        // The hash size is the 20 bytes of SHA-1, even though 32 bytes of encrypted hash follow.
        pos = put(out, pos, 20, 4);
        // Zero padding to 32 bytes gives the hash two whole AES blocks.
        byte[] verifierHash = Arrays.copyOf(sha1(verifier), 32);
        System.arraycopy(encrypt(verifierHash), 0, out, pos, 32);
        return new ByteStream(out, true);
    }

    /** The EncryptedPackage stream: the 8-byte plain size, then the content encrypted in 16-byte blocks. */
    public final ByteStream encryptPackage(ByteStream content) {
        byte[] plain = content.toByteArray();
        // The content is zero-padded up to a multiple of 16. For example, 17 bytes become 32.
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        byte[] out = new byte[8 + padded.length];
        // Only the low four bytes of the 8-byte size field are written; the other four stay zero
        // from the allocation.
        put(out, 0, plain.length, 4);
        System.arraycopy(encrypt(padded), 0, out, 8, padded.length);
        return new ByteStream(out, true);
    }

    /**
     * The data length must be a multiple of 16. Each block is encrypted on its own with the same
     * key.
     */
    private byte[] encrypt(byte[] data) {
        try {
            CipherHelper cipher = new CipherHelper(Cipher.ENCRYPT_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), null);
            byte[] out = new byte[data.length];
            byte[] block = new byte[16];
            for (int i = 0; i < data.length; i += 16) {
                cipher.encryptBlock(Arrays.copyOfRange(data, i, i + 16), block);
                System.arraycopy(block, 0, out, i, 16);
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key from the salted password hash (50000 rounds of SHA-1), block 0. */
    public final byte[] getKey() {
        if (this.key == null) {
            byte[] pw = this.password.getBytes(StandardCharsets.UTF_16LE);
            byte[] h = sha1(concat(this.salt, pw));
            // The 4-byte little-endian round number is put in front of the previous hash.
            for (int i = 0; i < 50000; i++) {
                h = sha1(concat(le4(i), h));
            }
            // The block number 0 is appended after the last round.
            h = sha1(concat(h, le4(0)));
            byte[] x1 = new byte[64];
            byte[] x2 = new byte[64];
            Arrays.fill(x1, (byte) 0x36);
            Arrays.fill(x2, (byte) 0x5C);
            for (int i = 0; i < h.length; i++) {
                x1[i] ^= h[i];
                x2[i] ^= h[i];
            }
            // X1 and X2 together give 40 bytes. 128 bits takes the first 16, and 256 bits takes
            // 32, reaching into the X2 part.
            this.key = Arrays.copyOf(concat(sha1(x1), sha1(x2)), this.keyBits / 8);
        }
        return this.key;
    }

    private static int put(byte[] out, int pos, int value, int size) {
        for (int i = 0; i < size; i++) {
            // The value is written low byte first. For example, 0x8004 in 4 bytes becomes 04 80 00
            // 00.
            out[pos + i] = (byte) (value >> (8 * i));
        }
        return pos + size;
    }

    private static byte[] le4(int value) {
        byte[] b = new byte[4];
        put(b, 0, value, 4);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
