package app.render;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ByteUtil;
import app.chart.ChartUtils;
import app.io.AbstractByteStream;

/**
 * The meaning of value follows the method called. The matrix methods cast it to int[][], cellCount
 * casts it to Renderer unless kind is 0, a() casts it to String and get() casts it to te.a_2.
 * processStream replaces it with the EncryptedStream. A mismatched type fails with
 * ClassCastException.
 */
public final class IntMatrixAdapter implements ColumnSet, p5.b_2, s9.cg {
    public final int kind;
    public Object value;

    public IntMatrixAdapter() {
        kind = 7;
        value = new Handler(Looper.getMainLooper());
    }

    /**
     * value stays null, so any method that reads it throws NullPointerException until value is
     * set.
     */
    public IntMatrixAdapter(int arrayLengths) {
        this.kind = arrayLengths;
    }

    public IntMatrixAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public IntMatrixAdapter(String idToken) {
        this.kind = 6;
        b9.o_2.e(idToken);
        this.value = idToken;
    }

    @Override
    public final String a() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("idToken", (String) this.value);
        return j.toString();
    }

    @Override
    public final int getColumnCount() {
        // The widest row wins. Null rows count as 0, and an empty outer array gives 0. For
        // example, rows of length 3, null and 5 give 5.
        int[][] outer = (int[][]) this.value;
        int max = 0;
        for (int[] row : outer) {
            if (row != null && row.length > max) max = row.length;
        }
        return max;
    }

    @Override
    public final Object getIdentity() {
        return (int[][]) this.value;
    }

    @Override
    public final int size() {
        return ((int[][]) this.value).length;
    }

    @Override
    public final int cellCount(int i) {
        // The constructor's kind must match value's type: kind 0 expects an int[][], and every
        // other kind expects a Renderer.
        switch (kind) {
            case 0:
                int[][] arrayLengths = (int[][]) value;
                return (arrayLengths[i] == null) ? 0 : arrayLengths[i].length;
            default:
                return ((Renderer) value).adjustments[i];
        }
    }

    @Override
    public final ValueSequence block(int i) {
        // A null row yields null rather than an empty sequence.
        return ((int[][]) this.value)[i] == null ? null : new IntArrayValue(((int[][]) this.value)[i]);
    }

    @Override
    public final Object evaluate(int i, int i2, ScriptCursor scriptCursor) {
        // The int is boxed to an Integer; the cursor is not used.
        return ((int[][]) this.value)[i][i2];
    }

    @Override
    public final int typeAt(int i) {
        return 0;
    }

    public final boolean isEqualAt(int i, int i2, Value other) {
        // The && keeps the NumberValue cast from running unless isHidden() is true.
        return other.isHidden() && ((NumberValue) other).value == ((int[][]) this.value)[i][i2];
    }

    @Override
    public final Value getCell(int i, int i2) {
        return new NumberValue(((int[][]) this.value)[i][i2]);
    }

    @Override
    public final void appendTo(int i, int i2, StringBuilder sb, FormulaTextBuilder formulaTextBuilder) {
        sb.append(((int[][]) this.value)[i][i2]);
    }

    /**
     * Walks the stream record by record: a 2-byte id, usually followed by a 2-byte length and a
     * body. Bodies are decrypted and written back in place. The walk starts at offset 0 and ends
     * at size(). Afterwards value holds the EncryptedStream.
     */
    public final void processStream(AbstractByteStream input, EncryptedStream encryption) {
        if (encryption == null) {
            // When no stream is supplied, one is built from the fixed fallback password.
            encryption = new EncryptedStream("VelvetSweatshop", new byte[16], new byte[16], new byte[16]);
        }
        this.value = encryption;
        input.advance(0, 0);
        while (input.position() < input.size()) {
            short length;
            byte[] chunk = new byte[2];
            input.read(chunk, 0, 2);
            switch (ByteUtil.readUShort(0, chunk)) {
                // The body of this id is skipped and its bytes are left unchanged.
                case 47:
                    input.read(chunk, 0, 2);
                    input.advance(1, (long) ByteUtil.readShort(0, chunk));
                    break;
                // The first 4 body bytes stay as they are; only length - 4 bytes are decrypted. A
                // length below 4 makes the array size negative, and the allocation throws.
                case 133:
                    input.read(chunk, 0, 2);
                    length = ByteUtil.readShort(0, chunk);
                    input.advance(1, 4);
                    byte[] block = new byte[(length - 4)];
                    input.read(block, 0, block.length);
                    // This is the offset where the block began, since position() is now past it.
                    long streamPos = input.position() - ((long) block.length);
                    byte[] decrypted = ((EncryptedStream) this.value).readBytes(streamPos, block, block.length);
                    // Moves back over the block just read, so the write replaces it in place.
                    input.advance(1, (long) (4 - length));
                    input.write(decrypted, 0, block.length);
                    break;
                // No length field is read for these ids; a fixed number of bytes is skipped.
                case 225:
                    input.advance(1, 4);
                    break;
                case 2057:
                    input.advance(1, 18);
                    break;
                default:
                    input.read(chunk, 0, 2);
                    // readShort is signed, so a length above 32767 comes back negative and the
                    // allocation throws.
                    length = ByteUtil.readShort(0, chunk);
                    // A zero-length record has nothing to decrypt, and the loop moves on to the
                    // next id.
                    if (length == 0) {
                        break;
                    }
                    byte[] payload = new byte[length];
                    input.read(payload, 0, payload.length);
                    byte[] plain = ((EncryptedStream) this.value).readBytes(input.position() - ((long) payload.length), payload, payload.length);
                    input.advance(1, (long) (-payload.length));
                    input.write(plain, 0, payload.length);
                    break;
            }
        }
    }

    /**
     * Same record walk as processStream, but each body goes through transformBlock. xorContext
     * carries the stream position from one record to the next, so the records must be handled in
     * stream order.
     */
    public static void decodeStream(AbstractByteStream input, Rc4Context xorContext) {
        input.advance(0, 0);
        while (input.position() < input.size()) {
            short length;
            byte[] chunk = new byte[2];
            input.read(chunk, 0, 2);
            switch (ByteUtil.readUShort(0, chunk)) {
                case 47:
                    input.read(chunk, 0, 2);
                    input.advance(1, (long) ByteUtil.readShort(0, chunk));
                    break;
                // Only transformBlock's result is written back. The second pass keeps
                // secondaryPosition at the end of this record.
                case 92: {
                    input.read(chunk, 0, 2);
                    length = ByteUtil.readShort(0, chunk);
                    byte[] payload = new byte[length];
                    input.read(payload, 0, length);
                    byte[] decoded = transformBlock(input, payload, xorContext);
                    input.advance(1, (long) (-length));
                    input.write(decoded, 0, length);
                    // Replays the keystream over this record again; the produced bytes are discarded.
                    xorContext.rekey(0);
                    long streamPos = input.position() - ((long) length);
                    int decodedLength = decoded.length;
                    int modulo = (int) (streamPos - xorContext.secondaryPosition);
                    long blockRemainder = streamPos % 1024;
                    if (blockRemainder == ((long) modulo)) {
                        xorContext.rekey(streamPos >> 10);
                    }
                    long secondaryRemainder = xorContext.secondaryPosition % 1024;
                    if (((long) modulo) + secondaryRemainder > 1024) {
                        int pad = 1024 - ((int) secondaryRemainder);
                        byte[] buffer = new byte[pad];
                        for (int j = 0; j < buffer.length; j++) buffer[j] = (byte) -52;
                        ChartUtils.applyRc4Checked(xorContext.cipher, buffer, 0, buffer.length, buffer, 0, buffer.length);
                        xorContext.rekey(streamPos >> 10);
                        pad = (int) blockRemainder;
                        buffer = new byte[pad];
                        for (int j = 0; j < buffer.length; j++) buffer[j] = (byte) -52;
                        ChartUtils.applyRc4Checked(xorContext.cipher, buffer, 0, buffer.length, buffer, 0, buffer.length);
                    } else {
                        byte[] table = new byte[modulo];
                        for (int j = 0; j < table.length; j++) table[j] = (byte) -52;
                        ChartUtils.applyRc4Checked(xorContext.cipher, table, 0, table.length, table, 0, table.length);
                    }
                    if (blockRemainder + ((long) decodedLength) >= 1024) {
                        int offset = (int) (1024 - blockRemainder);
                        int remaining = decodedLength - offset;
                        byte[] buffer = new byte[offset];
                        byte[] buf2 = new byte[decodedLength];
                        for (int k = 0; k < buffer.length; k++) buffer[k] = decoded[k];
                        ChartUtils.applyRc4Checked(xorContext.cipher, buffer, 0, buffer.length, buffer, 0, buffer.length);
                        System.arraycopy(buffer, 0, buf2, 0, buffer.length);
                        long cursor = offset + streamPos;
                        while (remaining > 0) {
                            xorContext.rekey(cursor >> 10);
                            int chunkLen = remaining > 1024 ? 1024 : remaining;
                            byte[] tmp = new byte[chunkLen];
                            for (int k = 0; k < tmp.length; k++) tmp[k] = decoded[offset + k];
                            ChartUtils.applyRc4Checked(xorContext.cipher, tmp, 0, tmp.length, tmp, 0, tmp.length);
                            System.arraycopy(tmp, 0, buf2, offset, tmp.length);
                            remaining -= tmp.length;
                            cursor += tmp.length;
                            offset += tmp.length;
                        }
                        xorContext.secondaryPosition = streamPos + ((long) decodedLength);
                    } else if (blockRemainder + ((long) decodedLength) < 1024) {
                        byte[] workBuffer = new byte[decodedLength];
                        for (int x = 0; x < decodedLength; x++) workBuffer[x] = decoded[x];
                        if (blockRemainder == 0) {
                            xorContext.rekey(streamPos >> 10);
                        }
                        ChartUtils.applyRc4Checked(xorContext.cipher, workBuffer, 0, workBuffer.length, workBuffer, 0, workBuffer.length);
                        xorContext.secondaryPosition = streamPos + ((long) decodedLength);
                    }
                    break;
                }
                case 133: {
                    input.read(chunk, 0, 2);
                    length = ByteUtil.readShort(0, chunk);
                    input.advance(1, 4);
                    byte[] block = new byte[(length - 4)];
                    input.read(block, 0, block.length);
                    byte[] decoded = transformBlock(input, block, xorContext);
                    input.advance(1, (long) (4 - length));
                    input.write(decoded, 0, block.length);
                    break;
                }
                case 225:
                    input.advance(1, 4);
                    break;
                case 2057:
                    input.advance(1, 18);
                    break;
                default: {
                    input.read(chunk, 0, 2);
                    length = ByteUtil.readShort(0, chunk);
                    if (length == 0) {
                        break;
                    }
                    byte[] data = new byte[length];
                    input.read(data, 0, data.length);
                    byte[] decoded = transformBlock(input, data, xorContext);
                    input.advance(1, (long) (-length));
                    input.write(decoded, 0, length);
                    break;
                }
            }
        }
    }

    /**
     * Transforms data that was just read, so it began at position() - data.length. The keystream
     * restarts per 1024-byte block of stream offset through rekey(block number) and is moved
     * forward with filler bytes to the offset inside the block. state.position records where the
     * previous call ended, so a gap between calls is skipped.
     */
    public static byte[] transformBlock(AbstractByteStream stream, byte[] data, Rc4Context state) {
        long pos = stream.position() - ((long) data.length);
        // Throws NullPointerException at once when state is null.
        state.getClass();
        int length = data.length;
        // Bytes between the end of the previous call and this data. Records must come in
        // increasing stream order; a negative gap makes the filler allocation throw.
        int alignMod = (int) (pos - state.position);
        int remainder = (int) pos % 1024;
        // True when state.position sits at the start of pos's block; the keystream then restarts
        // from that block.
        if (pos % 1024 == ((long) alignMod)) {
            state.rekey(pos >> 10);
        }
        // The gap reaches into a later block. The old block is finished with filler, the key is
        // reset to pos's block, and then remainder bytes of it are skipped. Example:
        // state.position 1000 and pos 2500 give a gap of 1500; 1500 + 1000 >= 1024, so 24 filler
        // bytes, rekey(2), then 452 skipped.
        if (((long) alignMod) + (state.position % 1024) >= 1024) {
            int pre = 1024 - ((int) (state.position % 1024));
            byte[] pad = new byte[pre];
            // The encrypted filler is dropped; only the cipher's advance by pad.length bytes
            // matters.
            for (int i = 0; i < pad.length; i++) pad[i] = (byte) -52;
            ChartUtils.applyRc4Checked(state.cipher, pad, 0, pad.length, pad, 0, pad.length);
            state.rekey(pos >> 10);
            pre = remainder;
            pad = new byte[pre];
            for (int i = 0; i < pad.length; i++) pad[i] = (byte) -52;
            ChartUtils.applyRc4Checked(state.cipher, pad, 0, pad.length, pad, 0, pad.length);
        } else {
            byte[] pad = new byte[alignMod];
            for (int i = 0; i < pad.length; i++) pad[i] = (byte) -52;
            ChartUtils.applyRc4Checked(state.cipher, pad, 0, pad.length, pad, 0, pad.length);
        }
        byte[] out;
        // Data that reaches a block boundary is split: first the rest of the current block, then
        // chunks of at most 1024, each after a rekey to its own block. Example: pos 1000 and
        // length 3000 give 24 bytes, then rekey(1) for 1024, rekey(2) for 1024 and rekey(3) for
        // 928.
        if (((long) length) + (pos % 1024) >= 1024) {
            int firstChunk = (int) (1024 - (pos % 1024));
            int remaining = data.length - firstChunk;
            byte[] buffer = new byte[firstChunk];
            out = new byte[data.length];
            for (int i = 0; i < buffer.length; i++) buffer[i] = data[i];
            ChartUtils.applyRc4Checked(state.cipher, buffer, 0, buffer.length, buffer, 0, buffer.length);
            System.arraycopy(buffer, 0, out, 0, buffer.length);
            long offset = pos + buffer.length;
            while (remaining > 0) {
                state.rekey(offset >> 10);
                int chunkLen = remaining > 1024 ? 1024 : remaining;
                byte[] tmp = new byte[chunkLen];
                for (int i = 0; i < tmp.length; i++) tmp[i] = data[firstChunk + i];
                ChartUtils.applyRc4Checked(state.cipher, tmp, 0, tmp.length, tmp, 0, tmp.length);
                System.arraycopy(tmp, 0, out, firstChunk, tmp.length);
                remaining -= tmp.length;
                offset += tmp.length;
                firstChunk += tmp.length;
            }
            // The next call measures its gap from here.
            state.position = pos + ((long) length);
        } else if (((long) length) + (pos % 1024) < 1024) {
            out = new byte[length];
            for (int i = 0; i < out.length; i++) out[i] = data[i];
            // Data starting exactly on a block boundary needs a fresh key for that block.
            if (pos % 1024 == 0) {
                state.rekey(pos >> 10);
            }
            ChartUtils.applyRc4Checked(state.cipher, out, 0, out.length, out, 0, out.length);
            state.position = pos + ((long) length);
        } else {
            out = null;
        }
        return out;
    }

    /**
     * Builds a config map keyed by priority. Every k5.d_2 constant needs an entry or
     * IllegalStateException is thrown, so a new constant must be configured here.
     */
    @Override
    public final Object get() {
        w5.a_2 clock = (w5.a_2) ((te.a_2) this.value).get();
        HashMap<k5.d_2, t5.e_2.a_2> configs = new HashMap<>();
        t5.c_2.a_2 defaultConfig = new t5.c_2.a_2();
        Set<t5.e_2.b_2> flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultConfig.c = flags;
        defaultConfig.a = 30000;
        defaultConfig.b = 86400000;
        configs.put(k5.d_2.DEFAULT, defaultConfig.a());
        t5.c_2.a_2 highestConfig = new t5.c_2.a_2();
        flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        highestConfig.c = flags;
        highestConfig.a = 1000;
        highestConfig.b = 86400000;
        configs.put(k5.d_2.HIGHEST, highestConfig.a());
        t5.c_2.a_2 veryLowConfig = new t5.c_2.a_2();
        flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.c = flags;
        veryLowConfig.a = 86400000;
        veryLowConfig.b = 86400000;
        // This replaces the empty set; among the three entries, only VERY_LOW carries DEVICE_IDLE.
        flags = new HashSet<>(Arrays.asList(t5.e_2.b_2.DEVICE_IDLE));
        flags = Collections.unmodifiableSet(flags);
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.c = flags;
        configs.put(k5.d_2.VERY_LOW, veryLowConfig.a());
        // The map is built before clock is checked. A null clock ends in a NullPointerException
        // whose message names it.
        if (clock != null) {
            if (configs.keySet().size() < k5.d_2.values().length) {
                throw new IllegalStateException("Not all priorities have been configured");
            }
            new HashMap<>();
            return new t5.b_2(clock, configs);
        }
        throw new NullPointerException("missing required property: clock");
    }
}
