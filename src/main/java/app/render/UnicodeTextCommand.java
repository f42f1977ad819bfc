/*
 * Builds a record of type 133 holding a text string, stored as one byte per character when every
 * character fits, and as two bytes per character otherwise. writeTo emits the type, length, a zero
 * int, the burst value and the data.
 */
package app.render;

import app.math.BoundsMath;

public final class UnicodeTextCommand
extends SizedRecord {
    public short burst;

    public UnicodeTextCommand(short burst, String text) {
        this.type = (short)133;
        this.burst = burst;
        byte[] encoded = Charsets.getInstance().encode(text);
        // Any byte outside the compact range forces the two-byte form
        boolean wide = false;
        for (int i = 0; i < encoded.length; ++i) {
            // The check treats encoded as two bytes per character: even positions must be at most
            // 127 and odd positions must be zero.
            if (i % 2 != 0 ? encoded[i] != 0 : (encoded[i] & 0xFF) > 127) {
                wide = true;
                break;
            }
        }
        if (wide) {
            this.data = new byte[BoundsMath.byteLength(text, 2, 2)];
            // The character count is cast to a byte, so texts longer than 255 characters do not
            // keep their true count.
            this.data[0] = (byte)text.length();
            this.data[1] = 1;
            System.arraycopy(encoded, 0, this.data, 2, encoded.length);
            // The length counts the zero int, burst and data written after it: 4 + 2 + 2 + 2n
            // bytes, hence 8 + 2n.
            this.length = (short)(8 + text.length() * 2);
            return;
        }
        this.data = new byte[text.length() + 2];
        this.data[0] = (byte)text.length();
        byte[] narrow = new byte[text.length()];
        this.data[1] = 0;
        for (int i = 0; i < narrow.length; ++i) {
            // Keeps only the even byte of each pair, which the check above proved is the whole
            // character.
            narrow[i] = encoded[i * 2];
        }
        System.arraycopy(narrow, 0, this.data, 2, narrow.length);
        // For example, "AB" gives data {2, 0, 'A', 'B'} and length 10.
        this.length = (short)(8 + text.length());
    }

    @Override
    public final void writeTo(TaggedWrapper writer) {
        writer.writeShort(this.type);
        writer.writeShort(this.length);
        writer.writeInt(0);
        writer.writeShort(this.burst);
        writer.writeRaw(this.data);
    }
}
