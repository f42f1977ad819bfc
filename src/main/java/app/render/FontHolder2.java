/*
 * Text-width calculator that builds a regular font from the given family, size and style, measures
 * it on construction, and reports zero available width.
 */
package app.render;

public final class FontHolder2 extends TextWidthCalculator {
    /**
     * isBold returns this flag. It starts true, and initBold only sets it true again.
     */
    public boolean ready = true;

    @Override
    public final double getAvailableWidth() {
        return 0.0d;
    }

    @Override
    public final void initBold() {
        this.ready = true;
    }

    @Override
    public final boolean isBold() {
        return this.ready;
    }

    @Override
    public final void initRegular() {
    }

    public FontHolder2(int size, int style, String family) {
        super(true);
        this.regularFont = new FontMetrics(family, size, style, (FontMetrics) null);
        measureRegular();
    }
}
