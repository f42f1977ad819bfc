package app.render;

/** Kind 0: BrtBeginConditionalFormatting14 (1046, closed by 1047), the x14 holder's begin record; the body is set by the caller. */
public final class BeginConditionalFormatting14Record extends BinaryRecord2 {
    public BeginConditionalFormatting14Record(int kind) {
        this.recordType = 1046;
    }
}
