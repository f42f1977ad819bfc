package app.render;

/**
 * Text effects of a run: capitals, superscript or subscript, reduced size and the baseline
 * offset in percent of the font size.
 */
public final class Params {
    public boolean allCaps;
    public boolean smallCaps;
    public boolean superscript;
    public boolean subscript;
    public boolean reduced;
    public double baselineOffset;

    public final double getBaselineOffset() {
        return this.baselineOffset;
    }

    /**
     * True when no effect is set, so the text is drawn as it is.
     */
    public final boolean isPlain() {
        return !this.allCaps && !this.smallCaps && !this.superscript && !this.subscript && !this.reduced
                && this.baselineOffset == 0.0;
    }
}
