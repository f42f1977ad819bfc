package app.render;

import app.util.StringUtils;

public final class ShortTag extends SizedRecord
{
    public ShortTag(final TagSource tagSource) {
        super();
        super.type = 1048;
        tagSource.getClass();
        StringUtils.format(null);
        throw null;
    }
    
    /**
     * Kind 0 is the header and footer record (0x089C), 3 the feature header (0x0867) and 5 the
     * conditional format (0x01B1); the writer fills in length and data.
     */
    public ShortTag(final int kind) {
        super();
        super.type = (short) (kind == 0 ? 0x089C : kind == 3 ? 0x0867 : 0x01B1);
    }

    /**
     * Maps a rule operator (0 between, 1 equal, 2 greater, 3 greater or equal, 4 less, 5 less or
     * equal, 6 none, 7 not between, 8 not equal) to the record's comparison code.
     */
    public static byte typeCode(final int operator) {
        switch (operator) {
            case 0: return 1;
            case 1: return 3;
            case 2: return 5;
            case 3: return 7;
            case 4: return 6;
            case 5: return 8;
            case 7: return 2;
            case 8: return 4;
            default: return 0;
        }
    }

    /**
     * Writes text at position[0] as a 2-byte character count, a flag byte of 1 and 2 bytes per
     * character, and moves position[0] past it.
     */
    public final void writeString(final String text, final int[] position) {
        int pos = position[0];
        this.data[pos] = (byte) text.length();
        this.data[pos + 1] = (byte) (text.length() >> 8);
        this.data[pos + 2] = 1;
        pos += 3;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            this.data[pos++] = (byte) c;
            this.data[pos++] = (byte) (c >> 8);
        }
        position[0] = pos;
    }

    /**
     * length is set from the data before every base write.
     */
    @Override
    public final void writeTo(final TaggedWrapper outputSink) {
        this.length = (short) (this.data == null ? 0 : this.data.length);
        super.writeTo(outputSink);
    }
}
