/*
 * Builds fixed-layout binary records. Each constructor sets a kind and a record type, and several
 * of them allocate a zeroed byte buffer with preset bytes that later calls fill or replace. The
 * kind chosen at construction decides what setString does. applyAlignment writes into the 30-byte
 * layout made by the kind-5 constructor. The wrap methods turn the buffer into a 12-byte begin or
 * end marker, or into a header followed by another record's type, length and bytes.
 */
package app.render;

import app.util.ByteUtil;
import app.convert.ConversionUtils;
import app.util.StringUtil;

public final class RecordBuilder
        extends SizedRecord {
    /**
     * Set once at construction: 6 for the byte form, 3 for both colour forms, 4 for the
     * ConversionUtils form, otherwise the int passed in. setString branches on it.
     */
    public final int kind;

    public RecordBuilder(final byte b) {
        super();
        this.kind = 6;
        this.type = 4125;
        this.length = 18;
        (this.data = new byte[18])[0] = b;
    }

    /**
     * Needs the 30-byte buffer from kind 5, because the labelFormat steps write offsets 24 to 28,
     * past the end of the byte constructor's 18-byte buffer, which throws
     * ArrayIndexOutOfBoundsException. Alignment or flow values outside 0 to 3 leave their byte
     * unchanged.
     */
    public final void applyAlignment(final AnchorGuide set) {
        // Horizontal 0, 1, 2 and 3 are stored as 3, 1, 0 and 2; vertical uses the same mapping at
        // offset 1.
        switch (set.horizontalAlign) {
            case 0: {
                this.data[0] = 3;
                break;
            }
            case 1: {
                this.data[0] = 1;
                break;
            }
            case 2: {
                this.data[0] = 0;
                break;
            }
            case 3: {
                this.data[0] = 2;
                break;
            }
        }
        switch (set.verticalAlign) {
            case 0: {
                this.data[1] = 3;
                break;
            }
            case 1: {
                this.data[1] = 1;
                break;
            }
            case 2: {
                this.data[1] = 0;
                break;
            }
            case 3: {
                this.data[1] = 2;
                break;
            }
        }
        // Text flow 0, 1, 2 and 3 are stored as 2, 1, 3 and 0 at offset 2.
        switch (set.textFlow) {
            case 0: {
                this.data[2] = 2;
                break;
            }
            case 1: {
                this.data[2] = 1;
                break;
            }
            case 2: {
                this.data[2] = 3;
                break;
            }
            case 3: {
                this.data[2] = 0;
                break;
            }
        }
        if (set.labelFormat != null) {
            final CellName series = set.labelFormat.getSeries();
            if (series != null) {
                final boolean[] array = new boolean[1];
                final int a = series.resolveIndex(array);
                // Indexes below 0, 32767, 32759 and an empty reference are skipped. Otherwise the
                // index's first two bytes go to offsets 26–27, the three colour bytes to 4–6, and
                // bit 0 of byte 24 is cleared.
                if (a >= 0 && a != 32767 && a != 32759 && !ByteUtil.isEmpty(series.getReference())) {
                    System.arraycopy(ByteUtil.intToBytes(a), 0, this.data, 26, 2);
                    this.data[3] = 1;
                    this.data[4] = series.getReference().getRed();
                    this.data[5] = series.getReference().getGreen();
                    this.data[6] = (byte) (series.getReference().argb & 0xFF);
                    this.data[24] &= (byte) 254;
                }
            }
            final int angle = set.labelFormat.angle;
            // Byte 28 is written only for angles -90 to 90 or 255. Stacked stores 0xFF, a negative
            // angle stores 90 minus it (-45 gives 135, -90 gives 180), and any other angle is
            // stored as is.
            if ((angle >= -90 && angle <= 90) || angle == 255) {
                if (set.labelFormat.stacked) {
                    this.data[28] = -1;
                } else if (angle < 0) {
                    this.data[28] = (byte) (90 - angle);
                } else {
                    this.data[28] = (byte) angle;
                }
            }
            // In byte 24, mask 223 clears bit 5 (0x20) and mask 243 clears bits 2 and 3 (0x0C).
            // Stacked sets bit 2; otherwise 90 sets bit 3, -90 sets both bits, 255 sets bit 2, and
            // 0 or any other angle clears both.
            if (set.labelFormat.stacked) {
                this.data[24] |= (byte) 4;
                this.data[24] &= (byte) 223;
            } else {
                switch (angle) {
                    case 0: {
                        this.data[24] &= (byte) 243;
                        // At angle 0, bit 5 keeps its value when flipped and is cleared otherwise.
                        if (!set.labelFormat.flipped) {
                            this.data[24] &= (byte) 223;
                            break;
                        }
                        break;
                    }
                    case 90: {
                        this.data[24] |= (byte) 8;
                        this.data[24] &= (byte) 223;
                        break;
                    }
                    case -90: {
                        this.data[24] |= (byte) 12;
                        this.data[24] &= (byte) 223;
                        break;
                    }
                    case 255: {
                        this.data[24] |= (byte) 4;
                        this.data[24] &= (byte) 223;
                        break;
                    }
                    default: {
                        this.data[24] &= (byte) 243;
                        this.data[24] &= (byte) 223;
                        break;
                    }
                }
            }
            // Position 1 sets bit 6 of byte 25 and position 2 sets bit 7; other positions leave
            // the byte unchanged.
            switch (set.labelFormat.labelPosition) {
                case 1: {
                    this.data[25] |= (byte) 64;
                    break;
                }
                case 2: {
                    this.data[25] |= (byte) 128;
                    break;
                }
            }
            // Runs after the series step, so line style 1 or 2 overwrites byte 3 with 2 or 1 and
            // clears bit 1 of byte 24.
            switch (set.labelFormat.lineStyle) {
                case 1: {
                    this.data[24] &= (byte) 253;
                    this.data[3] = 2;
                    break;
                }
                case 2: {
                    this.data[24] &= (byte) 253;
                    this.data[3] = 1;
                    break;
                }
            }
        }
    }

    /**
     * Kind 1 wraps a new AttributeRecord built from s. Any other kind replaces the buffer with 6
     * bytes holding, at offsets 2 and 4, the first two bytes that ByteUtil.intToBytes gives for
     * s's first and last code units.
     */
    public final void setString(final String s) {
        switch (this.kind) {
            case 1: {
                this.wrapRecord(new AttributeRecord(s));
                break;
            }
            default: {
                this.data = new byte[this.length = 6];
                System.arraycopy(ByteUtil.intToBytes(StringUtil.firstCodeUnit(s.toCharArray())), 0, this.data, 2, 2);
                System.arraycopy(ByteUtil.intToBytes(StringUtil.lastCodeUnit(s.toCharArray())), 0, this.data, 4, 2);
                break;
            }
        }
    }

    /**
     * Bytes 0–1 are 2129 (0x0851) with the low byte first, which is the kind-1 type; bytes 4–5
     * hold 0x1033 in the slot where wrapRecord puts the inner type.
     */
    public final void wrapBegin() {
        this.length = 12;
        this.data = new byte[]{81, 8, 0, 0, 51, 16, 0, 0, 0, 0, 0, 0};
    }

    // Header 81, 8, then the wrapped record's type, length and data from offset 8.
    public final void wrapRecord(final SizedRecord sizedRecord) {
        // An inner record shorter than 4 bytes still gets a 12-byte buffer, with zeros after its
        // data; a longer one gets 8 header bytes plus its length, so 30 becomes 38. Totals above
        // 32767 turn negative under the short cast, and the allocation then throws.
        if (sizedRecord.length < 4) {
            this.length = 12;
        } else {
            this.length = (short) (sizedRecord.length + 8);
        }
        this.data = new byte[this.length];
        this.data[0] = 81;
        this.data[1] = 8;
        // Bytes 2–3 stay zero. The copy needs sizedRecord.data to hold at least length bytes.
        System.arraycopy(ByteUtil.shortToBytes(sizedRecord.type), 0, this.data, 4, 2);
        System.arraycopy(ByteUtil.shortToBytes(sizedRecord.length), 0, this.data, 6, 2);
        System.arraycopy(sizedRecord.data, 0, this.data, 8, sizedRecord.length);
    }

    /**
     * Same as wrapBegin except that bytes 4–5 hold 0x1034.
     */
    public final void wrapEnd() {
        this.length = 12;
        this.data = new byte[]{81, 8, 0, 0, 52, 16, 0, 0, 0, 0, 0, 0};
    }

    /** The same as wrapRecord. */
    public final void setRecord(final SizedRecord sizedRecord) {
        this.wrapRecord(sizedRecord);
    }

    /** The same as wrapBegin. */
    public final void markBegin() {
        this.wrapBegin();
    }

    /** The same as wrapEnd. */
    public final void markEnd() {
        this.wrapEnd();
    }

    /**
     * Only kind 5 gets a buffer here. Kinds 1, 2, 7 and the default set only the type and leave
     * data and length as SizedRecord left them, for setString or wrapRecord to fill.
     */
    public RecordBuilder(final int a) {
        super();
        this.kind = a;
        switch (this.kind) {
            case 1: {
                this.type = 2129;
                break;
            }
            case 2: {
                this.type = 1212;
                break;
            }
            // The 30-byte size is what the offsets up to 28 in applyAlignment rely on.
            case 5: {
                this.type = 4126;
                this.length = 30;
                this.data = new byte[30];
                this.data[26] = 77;
                this.data[24] = 35;
                this.data[0] = 1;
                this.data[2] = 1;
                this.data[3] = 1;
                break;
            }
            case 7: {
                this.type = 47;
                break;
            }
            default: {
                this.type = 516;
                break;
            }
        }
    }

    /**
     * Colour type 4 gives the 40-byte form, with n's low byte at offset 20 and the colour encoded
     * from offset 24; other types give 20 bytes. In both forms, offset 12 stores the buffer's own
     * length.
     */
    public RecordBuilder(final int n, final ColorValue set) {
        super();
        this.kind = 3;
        this.type = 2146;
        if (set.getType() == 4) {
            this.length = 40;
            this.data = new byte[40];
            this.data[12] = 40;
            this.data[20] = (byte) n;
        } else {
            this.length = 20;
            this.data = new byte[20];
            this.data[12] = 20;
        }
        // Bytes 0–1 are the record type 2146 (0x0862) with the low byte first; n fills offsets
        // 16–19.
        this.data[0] = 98;
        this.data[1] = 8;
        System.arraycopy(ByteUtil.intToBytes(n), 0, this.data, 16, 4);
        if (set.getType() == 4) {
            AttributeEncoder.encode(set, this.data, 24);
        }
    }

    /**
     * Always builds the 40-byte layout and encodes the colour whatever its type.
     */
    public RecordBuilder(final int n, final ColorValue set, final int flags) {
        super();
        this.kind = 3;
        this.type = 2146;
        this.length = 40;
        this.data = new byte[40];
        this.data[0] = 98;
        this.data[1] = 8;
        this.data[12] = 40;
        System.arraycopy(ByteUtil.intToBytes(n), 0, this.data, 16, 4);
        this.data[20] = (byte) n;
        AttributeEncoder.encode(set, this.data, 24);
    }

    /**
     * Bytes 0–1 are type 2192 (0x0890) with the low byte first. Offsets 12–15 take
     * BuiltinStyles.toElementCode(0), and offsets 16–23 stay zero.
     */
    public RecordBuilder(final ConversionUtils conversionUtils) {
        super();
        this.kind = 4;
        this.type = 2192;
        this.length = 24;
        this.data = new byte[this.length];
        this.data[0] = -112;
        this.data[1] = 8;
        System.arraycopy(ByteUtil.intToBytes(BuiltinStyles.toElementCode(0)), 0, this.data, 12, 4);
        System.arraycopy(ByteUtil.intToBytes(0), 0, this.data, 16, 4);
        System.arraycopy(ByteUtil.intToBytes(0), 0, this.data, 20, 4);
    }
}
