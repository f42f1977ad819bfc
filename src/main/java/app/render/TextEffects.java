package app.render;

/**
 * The vertical placement of a text run: superscript or subscript, and its offset as a percent of
 * the font height.
 */
public final class TextEffects {
    public boolean superscript;
    public boolean subscript;
    public double offsetPercent;

    public final double getOffsetPercent() {
        return this.offsetPercent;
    }
}
