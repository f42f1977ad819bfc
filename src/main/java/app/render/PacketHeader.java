/*
 * Builds fixed-layout binary records by setting the inherited type, length and data fields. The
 * int constructors pick one of two type codes, and writeText fills a text payload after an
 * eight-byte header. The ChartGroup and HeaderOptions constructors build six-byte records whose
 * index 2 holds a count or mode value and whose index 4 holds a flag byte.
 */
package app.render;

import app.util.ByteUtil;
import app.text.BoundsMath;

public final class PacketHeader extends SizedRecord {
    public PacketHeader(int variant) {
        super();
        // Only variant 2 selects 0x857; every other value, including 0 or negatives, falls back to
        // 0x858.
        if (variant == 2) {
            this.type = (short) 0x857;
        } else {
            this.type = (short) 0x858;
        }
    }

    /** The default variant (type 0x858). */
    public PacketHeader() {
        this.type = (short) 0x858;
    }

    // Fixed header bytes, the text length at offset 6, then the encoded text from offset 8.
    public final void writeText(String text) {
        this.length = (short) BoundsMath.clampedLength(text, 2, 8);
        this.data = new byte[this.length];
        this.data[0] = (byte) 0x58;
        this.data[1] = (byte) 0x8;
        this.data[2] = (byte) 0x12;
        // The cast keeps only the low eight bits of the character count, so a 300-character text
        // stores 44.
        this.data[(2 + 4)] = (byte) text.length();
        this.data[(2 + 5)] = (byte) (1);
        byte[] bytes = ByteCodec.getEncoder().encode(text);
        // Encoded bytes start at index 8, directly after the header, so the array sized from the
        // clamped length must have room for them.
        System.arraycopy(bytes, 0, this.data, 2 + 6, bytes.length);
    }

    /**
     * The SCATTER record (0x101b) of a scatter or bubble chart group: bubbles at 100% standing
     * for their area; bubble types (12, 13) set fBubbles (bit 0), a shadow sets fHasShadow (bit 2).
     */
    public PacketHeader(ChartGroup group) {
        this.type = (short) 0x101b;
        this.length = (short) (2 + 4);
        this.data = new byte[(2 + 4)];
        this.data[0] = (byte) 0x64;
        this.data[(2 + 0)] = (byte) (1);
        if (androidx.lifecycle.l0_2.isBubble(group.type)) {
            this.data[(2 + 2)] |= (byte) (1);
        }
        if (group.hasShadow) {
            this.data[(2 + 2)] |= (byte) (1 << 2);
        }
    }

    public PacketHeader(HeaderOptions options) {
        this.type = (short) 0x101b;
        this.length = (short) (2 + 4);
        this.data = new byte[(2 + 4)];
        // An empty label gives the same default bytes as a chart group without flags; otherwise
        // the first two bytes are copied from options.code.
        if (app.util.StringUtil.isEmpty(options.label)) {
            this.data[0] = (byte) 0x64;
            this.data[(2 + 0)] = (byte) (1);
        } else {
            System.arraycopy(ByteUtil.toBytes(options.code), 0, this.data, 0, 2);
            // A mode other than 0 or 1 leaves index 2 at zero.
            switch (options.mode) {
            case 0:
                this.data[(2 + 0)] = (byte) (1);
                break;
            case 1:
                this.data[(2 + 0)] = (byte) (2);
                break;
            }
            // Bit 0 is always set in this branch; extended adds bit 1 and flagged adds bit 2, so
            // both together give 7.
            this.data[(2 + 2)] = (byte) (1);
            if (options.extended) {
                this.data[(2 + 2)] |= (byte) (1 << 1);
            }
            if (options.flagged) {
                this.data[(2 + 2)] |= (byte) (1 << 2);
            }
        }
    }
}
