package app.render;

/**
 * A BIFF8 rich string: its text with the formatting runs (4 bytes each: the first character the
 * run covers and the font index, both little-endian 16-bit), flag 8 (fRichSt) set.
 */
public class RunString extends StyledString {
    public final byte[] runs;

    public RunString(String text, byte[] runs) {
        // Flag 8 marks the string as rich (fRichSt).
        super(text, 8);
        this.runs = runs;
    }

    /** The number of formatting runs. */
    public final int getRunCount() {
        // Null runs means no runs. Bytes short of a whole run are not counted, e.g. 10 bytes give
        // 2.
        return this.runs == null ? 0 : this.runs.length / 4;
    }
}
