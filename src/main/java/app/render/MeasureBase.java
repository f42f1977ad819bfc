package app.render;

import pdf.FontData;

/**
 * Text measurer: holds its settings and converts font widths to the unit of the subclass.
 */
public abstract class MeasureBase {
    public boolean enabled;
    public boolean[] flags;
    public float first;
    public float second;
    public LayoutNode node;
    public float third;
    public double[] values;

    public MeasureBase(boolean enabled, boolean[] flags, float first, float second, LayoutNode node, float third, double[] values) {
        this.enabled = enabled;
        this.flags = flags;
        this.first = first;
        this.second = second;
        this.node = node;
        this.third = third;
        this.values = values;
    }

    /**
     * Widths come back in the subclass's unit. size is the font size the text is set in.
     */
    public abstract float measureTextPoints(FontData font, String text, float size);

    /**
     * Scales value by factor into the same unit the measuring methods use.
     */
    public abstract float scaleByFactor(double value, float factor);

    /**
     * Takes a code point, so a character outside the BMP is measured whole rather than as two
     * UTF-16 halves.
     */
    public abstract float measureCharAdvance(FontData font, int codePoint, float size);
}
