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
}
