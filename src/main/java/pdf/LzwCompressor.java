/*
 * Compresses the bytes of each write call into a complete LZW code stream with codes 9 to 12 bits
 * wide, packed most significant bit first into the inner stream. write looks up each (prefix code,
 * next byte) pair in an open-addressed dictionary. writeCode packs the chosen codes through the
 * bitBuffer and bitMask fields, which it shares with write. All dictionary and bit state is reset
 * at the start of every write, so separate calls share no codes.
 */
package pdf;

import app.io.ByteStream;

public final class LzwCompressor extends FilterStream {
    public int bitBuffer;       // current 8-bit group being filled
    public byte bitMask;        // bit position within bitBuffer, starts at 0x80
    public int codeSize;        // current code width in bits (9..12)
    public LzwEntry[] table;    // dictionary entries, 5021 slots
    public ByteStream input;    // bytes being compressed


    public LzwCompressor(ByteStream byteStream) {
        super(byteStream);

        this.inner = byteStream;
        // All 5021 entries are allocated once here; write only resets their code to -1, which
        // marks a slot as free.
        this.table = new LzwEntry[5021];
        for (int i = 0; i < 5021; i++) {
            this.table[i] = new LzwEntry();
        }
    }


    @Override
    public void close() {
        super.close();
    }

    /**
     * Emits the low codeSize bits of code, highest first, and flushes a byte after every eight
     * bits. Example: 0x100 at width 9 sends the byte 0x80 and leaves one zero bit pending, with
     * bitMask at 0x40.
     */
    public void writeCode(int code) {
        int currentWidth = this.codeSize;
        for (int bitpos = 1 << (currentWidth - 1); bitpos != 0; bitpos >>= 1) {
            if ((bitpos & code) != 0) {
                this.bitBuffer |= this.bitMask;
            }
            this.bitMask = (byte) ((this.bitMask & 0xFF) >> 1);
            if (this.bitMask == 0) {
                this.inner.writeSingle((byte) this.bitBuffer);
                this.bitBuffer = 0;
                this.bitMask = (byte) 0x80;
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.input = new ByteStream(buffer, offset, count, true);

        LzwEntry[] dict = this.table;
        this.bitBuffer = 0;
        this.bitMask = (byte) 0x80;
        this.codeSize = 9;
        for (int i = 0; i < dict.length; i++) {
            dict[i].code = -1;
        }

        int code = this.input.readSingle();
        if (code == -1) {
            // end-of-data code
            code = 0x101;
        }
        // clear-table code
        writeCode(0x100);
        int value = 0x102;
        while (true) {
            int current = this.input.readSingle();
            if (current == -1) {
                break;
            }

            // The byte is shifted by codeSize - 8 and XORed with the prefix. Even at 12 bits, 4080
            // XOR 4095 stays below 4096, so the result is a valid slot.
            int hash = ((current << (this.codeSize - 8)) ^ code);
            int step;
            if (hash == 0) {
                step = 1;
            } else {
                // Probing walks backwards by 5021 - hash and wraps at zero; slot 0 steps by 1
                // instead.
                step = 5021 - hash;
            }

            // open addressing: probe until a free slot or the matching prefix/suffix pair
            while (true) {
                int slot_code = dict[hash].code;
                if (slot_code == -1) {
                    break;
                }

                LzwEntry entry = dict[hash];
                if (entry.prefix == code) {
                    byte suffix = dict[hash].suffix;
                    if (suffix == (byte) current) {
                        break;
                    }
                }
                hash -= step;
                if (hash < 0) {
                    hash += 5021;
                }
            }
            int bits = this.codeSize;
            // The width grows once the next free code no longer fits. For example, value 512 at 9
            // bits switches to 10 bits before this step's code is written. At 12 bits and value
            // 4096, the dictionary is emptied and a clear code is sent.
            if (value == 1 << bits) {
                if (bits >= 12) {
                    for (int i = 0; i < dict.length; i++) {
                        dict[i].code = -1;
                    }
                    writeCode(code);
                    writeCode(0x100);
                    this.codeSize = 9;
                    value = 0x102;
                    code = current;
                    continue;
                } else {
                    bits++;
                    this.codeSize = bits;
                }
            }
            LzwEntry tb = dict[hash];
            int existing = tb.code;
            // A known pair extends the current string and writes nothing. An unknown pair is
            // stored as code value, and the old prefix is emitted.
            if (existing != -1) {
                code = existing;
            } else {
                tb.code = value;
                tb.prefix = code;
                tb.suffix = (byte) current;
                writeCode(code);
                code = current;
                value++;
            }
        }
        writeCode(code);
        writeCode(0x101);
        byte oldbit = this.bitMask;
        // A partly filled byte is flushed, padded with zero bits at its low end.
        if ((oldbit & 0xFF) != 128) {
            this.inner.writeSingle((byte) this.bitBuffer);
        }
    }
}
