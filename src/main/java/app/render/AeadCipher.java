/*
 * Authenticates and decrypts ChaCha20-Poly1305-style messages whose last 16 bytes are the Poly1305
 * tag. The keyed constructor builds two cipher cores from the same key. cipher starts at block
 * counter 1 and produces the keystream. keyGenerator starts at counter 0, and its first block
 * yields the one-time 32-byte MAC key. decrypt checks the tag before producing any plaintext, then
 * XORs the ciphertext with keystream blocks. Other members also read the two Object fields as
 * String[], long[] and FormulaStack, so each cast works only on what was last stored there.
 */
package app.render;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.AEADBadTagException;

import app.ads.di.ChaCha20Core;
import app.ads.di.Poly1305;
import app.chart2.PieChartRenderer;
import app.util.AppUtils;
import app.util.StringUtils;
import crypto.StreamCipherCore;

public abstract class AeadCipher
{
    public final int mode;
    public Object cipher;
    public Object keyGenerator;

    /**
     * Leaves cipher and keyGenerator null, so they must be filled before any member casts them.
     */
    public AeadCipher(final int mode) {
        super();
        this.mode = mode;
    }

    public final void setKeyGenerator(final Comparable value) {
        this.keyGenerator = value;
    }

    public abstract InputStream openStream(final String name);

    /**
     * Reads keyGenerator as a long array, so index must lie within that array.
     */
    public long getLongAt(final int index) {
        return ((long[])this.keyGenerator)[index];
    }

    public abstract int getNonceSize();

    public abstract ChaCha20Core createCipher(final int initialCounter, final byte[] key)
            throws InvalidKeyException;

    public abstract StreamCipherCore createStreamCipher(final int initialCounter, final byte[] key)
            throws InvalidKeyException;

    public abstract boolean isSupported();

    /**
     * Strips one leading slash, then searches cipher as a String array without regard to case. It
     * returns the first match or -1, so "/Data" matches "data". An empty string fails on
     * charAt(0).
     */
    public final int indexOfEntry(final String s) {
        String substring = s;
        if (s.charAt(0) == '/') {
            substring = s.substring(1);
        }
        final String[] array = (String[])this.cipher;
        for (int n = 0; n < array.length; ++n) {
            if (substring.equalsIgnoreCase(array[n])) {
                return n;
            }
        }
        return -1;
    }

    /**
     * keyGenerator is nulled first and its value is then copied into cipher, so both fields end
     * null.
     */
    public void reset() {
        this.keyGenerator = null;
        this.cipher = this.keyGenerator;
    }

    /**
     * Creates an empty FormulaStack in keyGenerator on first call and returns that same instance
     * on later calls.
     */
    public final FormulaStack getCache() {
        if ((FormulaStack)this.keyGenerator == null) {
            this.keyGenerator = new FormulaStack(0);
        }
        return (FormulaStack)this.keyGenerator;
    }

    /**
     * Mode 3 reads ChaCha20Core objects from the fields and authenticates aad together with its
     * length; every other mode reads StreamCipherCore objects. A tag mismatch throws
     * AEADBadTagException; otherwise the result is a new array as long as the ciphertext without
     * its tag.
     */
    public final byte[] decrypt(final ByteBuffer byteBuffer, final byte[] nonce, byte[] aad) throws GeneralSecurityException {
        switch (this.mode) {
            case 3: {
                if (byteBuffer.remaining() < 16) {
                    throw new GeneralSecurityException("ciphertext too short");
                }
                // Saves the start so the tag can be read from the end and the position put back.
                final int position = byteBuffer.position();
                final byte[] tag = new byte[16];
                ((Buffer)byteBuffer).position(byteBuffer.limit() - 16);
                // After the tag is read, the position returns to the start and the limit drops by
                // 16, so the buffer spans only the ciphertext. The limit stays lowered after
                // decrypt returns.
                byteBuffer.get(tag);
                ((Buffer)byteBuffer).position(position);
                ((Buffer)byteBuffer).limit(byteBuffer.limit() - 16);
                // A null aad is authenticated as zero bytes.
                if (aad == null) {
                    aad = new byte[0];
                }
                try {
                    // Block 0 of the counter-0 core; its first 32 bytes are the Poly1305 key.
                    final ByteBuffer keyBlock = ((ChaCha20Core)this.keyGenerator).block(0, nonce);
                    final byte[] macKey = new byte[32];
                    keyBlock.get(macKey);
                    final int length = aad.length;
                    // Rounds the aad length up to a multiple of 16, so 5 becomes 16 and 32 stays
                    // 32.
                    final int aadPadded = (length & 0xF) == 0x0 ? length : (length + 16 - (length & 0xF));
                    final int remaining = byteBuffer.remaining();
                    final int tail = remaining % 16;
                    // The MAC input is zero-padded aad, then zero-padded ciphertext, then two
                    // 8-byte little-endian lengths. With 5 bytes of aad and 20 of ciphertext,
                    // aadPadded is 16, the padded ciphertext is 32, macDataEnd is 48 and the
                    // buffer is 64 bytes.
                    final int macDataEnd = ((tail == 0) ? remaining : (remaining + 16 - tail)) + aadPadded;
                    final ByteBuffer macData = ByteBuffer.allocate(macDataEnd + 16).order(ByteOrder.LITTLE_ENDIAN);
                    macData.put(aad);
                    ((Buffer)macData).position(aadPadded);
                    // This copy advances the ciphertext buffer to its limit, which is why the
                    // position is restored after the check.
                    macData.put(byteBuffer);
                    ((Buffer)macData).position(macDataEnd);
                    macData.putLong(length);
                    macData.putLong(remaining);
                    if (!MessageDigest.isEqual(Poly1305.computeMac(macKey, macData.array()), tag)) {
                        throw new GeneralSecurityException("invalid MAC");
                    }
                }
                catch (GeneralSecurityException e) {
                    // Any failure while computing or checking the MAC surfaces as
                    // AEADBadTagException, so callers see one error type for a rejected message.
                    throw new AEADBadTagException(e.toString());
                }
                ((Buffer)byteBuffer).position(position);
                final ChaCha20Core core = (ChaCha20Core)this.cipher;
                final ByteBuffer output = ByteBuffer.allocate(byteBuffer.remaining());
                if (nonce.length != core.nonceSizeInBytes()) {
                    final int nonceSize = core.nonceSizeInBytes();
                    throw new GeneralSecurityException(ListAccess.concat("The nonce length (in bytes) must be ", nonceSize));
                }
                final int remaining = byteBuffer.remaining();
                // Uses one block per full 64 bytes plus one more, and the last block XORs only
                // remaining % 64 bytes. So 130 bytes use 64, 64 and 2, and exactly 128 bytes end
                // with a 0-byte block. Counters run upward from initialCounter, which the keyed
                // constructor sets to 1.
                for (int blocks = remaining / 64 + 1, i = 0; i < blocks; ++i) {
                    final ByteBuffer keyStream = core.block(core.initialCounter + i, nonce);
                    if (i == blocks - 1) {
                        AppUtils.xorBuffers(output, byteBuffer, keyStream, remaining % 64);
                    }
                    else {
                        AppUtils.xorBuffers(output, byteBuffer, keyStream, 64);
                    }
                }
                return output.array();
            }
            default: {
                // Splits off the tag as mode 3 does, but with StreamCipherCore objects, and the
                // MAC input carries no aad length term.
                if (byteBuffer.remaining() < 16) {
                    throw new GeneralSecurityException("ciphertext too short");
                }
                final int position = byteBuffer.position();
                final byte[] tag = new byte[16];
                ((Buffer)byteBuffer).position(byteBuffer.limit() - 16);
                byteBuffer.get(tag);
                ((Buffer)byteBuffer).position(position);
                ((Buffer)byteBuffer).limit(byteBuffer.limit() - 16);
                try {
                    final ByteBuffer keyBlock = ((StreamCipherCore)this.keyGenerator).block(0, nonce);
                    final byte[] macKey = new byte[32];
                    keyBlock.get(macKey);
                    final int remaining = byteBuffer.remaining();
                    final int tail = remaining % 16;
                    final int padded = (tail == 0) ? remaining : (remaining + 16 - tail);
                    // The MAC input is the ciphertext zero-padded to a multiple of 16, then an
                    // 8-byte zero, then the 8-byte little-endian ciphertext length. For 20 bytes
                    // that gives padded 32 and a 48-byte buffer.
                    final ByteBuffer macData = ByteBuffer.allocate(padded + 16).order(ByteOrder.LITTLE_ENDIAN);
                    if (aad != null) {
                        macData.put(aad, 0, Math.min(aad.length, macData.capacity()));
                    }
                    ((Buffer)macData).position(0);
                    macData.put(byteBuffer);
                    ((Buffer)macData).position(padded);
                    macData.putLong(0L);
                    macData.putLong(remaining);
                    if (!StringUtils.bytesEqual(Poly1305.computeMac(macKey, macData.array()), tag)) {
                        throw new GeneralSecurityException("invalid MAC");
                    }
                }
                catch (GeneralSecurityException e) {
                    throw new AEADBadTagException(e.toString());
                }
                ((Buffer)byteBuffer).position(position);
                final StreamCipherCore core = (StreamCipherCore)this.cipher;
                final ByteBuffer output = ByteBuffer.allocate(byteBuffer.remaining());
                if (nonce.length != core.nonceSizeInBytes()) {
                    throw new GeneralSecurityException(android.support.v4.media.b_2.i("The nonce length (in bytes) must be ").append(core.nonceSizeInBytes()).toString());
                }
                final int remaining = byteBuffer.remaining();
                // Uses the same block split and counters as mode 3.
                for (int blocks = remaining / 64 + 1, i = 0; i < blocks; ++i) {
                    final ByteBuffer keyStream = core.block(core.initialCounter + i, nonce);
                    if (i == blocks - 1) {
                        StringUtils.xorInto(output, byteBuffer, keyStream, remaining % 64);
                    }
                    else {
                        StringUtils.xorInto(output, byteBuffer, keyStream, 64);
                    }
                }
                return output.array();
            }
        }
    }

    /**
     * Builds StreamCipherCore objects for mode 4 and ChaCha20Core objects for any other mode.
     * Either branch throws before building anything when PieChartRenderer.checkFipsCompatible(1)
     * returns false.
     */
    public AeadCipher(final int mode, final byte[] key) throws GeneralSecurityException {
        super();
        this.mode = mode;
        if (mode != 4) {
            if (!PieChartRenderer.checkFipsCompatible(1)) {
                throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
            }
            // The counter-1 core serves the keystream and the counter-0 core only the MAC key,
            // which is why decrypt's keystream loop begins at initialCounter.
            this.cipher = this.createCipher(1, key);
            this.keyGenerator = this.createCipher(0, key);
            return;
        }
        if (!PieChartRenderer.checkFipsCompatible(1)) {
            throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
        }
        this.cipher = this.createStreamCipher(1, key);
        this.keyGenerator = this.createStreamCipher(0, key);
    }
}
