package app.render;

/** A StringBuilder plus a 1-byte flag word whose bit 5 is the
 *  "flagged" bit. */
public final class FlaggedText {

    public StringBuilder sb;
    public byte flags;

    public FlaggedText() {
        this.sb = new StringBuilder();
        this.flags = 0;
    }

    public final void setFlagged(boolean flagged) {
        if (flagged) {
            this.flags |= 0x20;
        } else {
            // This clears only bit 5 and keeps the other bits of the flags.
            this.flags &= 0xFF & ~0x20;
        }
    }

    public final boolean isFlagged() {
        return ((this.flags & 0xFF) & 0x20) != 0;
    }

    // The formula evaluator's trace (FormulaSettings.calcChain, MatchState.trace.tracer): sb holds
    // the trace text; bit 2 (0x04) is "tracing enabled", bit 4 (0x10) "a trace is being written"
    // (RangeEvaluator clears it when its flagged run ends), bit 5 the flagged mark above.

    public final boolean isEnabled() {
        return (this.flags & 0x04) != 0;
    }

    public final boolean isTracing() {
        return (this.flags & 0x10) != 0;
    }

    public final void setActive(boolean active) {
        if (active) {
            this.flags |= 0x10;
        } else {
            this.flags &= 0xFF & ~0x10;
        }
    }
}
