package app.render;

/** Kind 0: BrtBeginConditionalFormatting14 (1046, closed by 1047), the x14 holder's begin record; the body is set by the caller. */
public final class ByteRecord13 extends BinaryRecord2 {
    public ByteRecord13(int kind) {
        // kind is not read; every instance is record 1046.
        this.recordType = 1046;
    }
}
