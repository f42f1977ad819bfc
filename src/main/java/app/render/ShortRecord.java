/*
 * Builds small binary records. Each constructor fixes a kind and a record type and, except for
 * kind 1, allocates a zeroed buffer. setValue then writes into that buffer according to the kind,
 * and initRecord replaces it.
 */
package app.render;

import app.util.ByteUtil;

public final class ShortRecord extends SizedRecord {
    public final int kind;

    public ShortRecord(final int a) {
        super();
        this.kind = a;
        switch (this.kind) {
            case 3: {
                this.type = 574;
                this.length = 18;
                this.data = new byte[18];
                break;
            }
            case 1: {
                this.type = 2131;
                break;
            }
            default: {
                this.type = 4120;
                this.length = 2;
                this.data = new byte[2];
                break;
            }
        }
    }

    /**
     * The length is 20 plus two bytes per name character, so a 5-character name gives 30. The
     * character count goes to byte 16 cut to its low 8 bits, and the encoded bytes start at offset
     * 20.
     */
    public ShortRecord(final NameSource set) {
        super();
        this.kind = 2;
        this.type = 2190;
        this.length = 20;
        if (set.getName() != null) {
            this.length += (short) (set.getName().length() * 2);
        }
        set.getClass();
        this.data = new byte[this.length];
        // Bytes 0–1 are type 2190 (0x088E) with the low byte first; offsets 12–15 hold the index
        // plus 144.
        this.data[0] = -114;
        this.data[1] = 8;
        System.arraycopy(ByteUtil.intToBytes(set.getIndex() + 144), 0, this.data, 12, 4);
        if (set.getName() != null) {
            this.data[16] = (byte) set.getName().length();
            final byte[] encode = ByteCodec.instance().encode(set.getName());
            System.arraycopy(encode, 0, this.data, 20, encode.length);
            final byte[] array = encode;
            final int n = array.length;
        }
        set.getClass();
    }

    public final void setValue(final int n) {
        // Kind 0, which has the 2-byte default buffer, stores 1 in byte 0 for 38 or 41 and 3 for
        // 39 or 42, and leaves byte 0 alone for any other n. Other kinds write to offsets 2–3, so
        // they need a buffer of at least 4 bytes.
        switch (this.kind) {
            case 0: {
                switch (n) {
                    case 38:
                    case 41: {
                        this.data[0] = 1;
                        break;
                    }
                    case 39:
                    case 42: {
                        this.data[0] = 3;
                        break;
                    }
                }
                break;
            }
            default: {
                // Clamped to the 16-bit range.
                System.arraycopy(ByteUtil.intToBytes((n > 65535) ? 65535 : n), 0, this.data, 2, 2);
                break;
            }
        }
    }

    /**
     * Replaces the buffer with 12 bytes. Bytes 0–1 are 2131 (0x0853), the kind-1 type, and offsets
     * 4–5 take the first two bytes of ByteUtil.intToBytes(n).
     */
    public final void initRecord(final int n, final int n2, final int n3, final int n4) {
        this.data = new byte[this.length = 12];
        this.data[0] = 83;
        this.data[1] = 8;
        System.arraycopy(ByteUtil.intToBytes(n), 0, this.data, 4, 2);
        System.arraycopy(ByteUtil.intToBytes(0), 0, this.data, 6, 2);
        System.arraycopy(ByteUtil.intToBytes(0), 0, this.data, 8, 2);
        System.arraycopy(ByteUtil.intToBytes(0), 0, this.data, 10, 2);
    }
}
