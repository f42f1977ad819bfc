/*
 * Holds a scroll position whose offsets are derived from the source's pixel extents, converted to
 * twentieths of a point.
 */
package app.render;

import pdf.DefaultDpi;

public final class ScrollPosition {
    public int level;
    public int lengthUnits;
    public int offsetX;
    public int offsetY;
    public int previousIndex = -1;
    public LayoutSystem source;

    public final void copyFrom(ScrollPosition scrollPosition) {
        this.offsetX = scrollPosition.offsetX;
        this.offsetY = scrollPosition.offsetY;
        this.level = scrollPosition.level;
        this.previousIndex = scrollPosition.previousIndex;
        this.lengthUnits = scrollPosition.lengthUnits;
    }

    public final void computeOffsets(int size) {
        // The formula is pixels times 20 times 72 over the DPI, plus 0.5 for rounding, minus 135.
        // For example, 1000 pixels at 96 DPI gives 15000 + 0.5 - 135, truncated to 14865.
        this.offsetX = (int) ((((this.source.contextFactory.getExtentPixels(true) * 20) * 72.0f) / (int) DefaultDpi.getDefaultDpi()) + 0.5d - 135.0);
        this.offsetY = (int) ((((this.source.contextFactory.getExtentPixels(false) * 20) * 72.0f) / (int) DefaultDpi.getDefaultDpi()) + 0.5d - 135.0);
        // If either offset does not fit a signed 16-bit value, negatives included, both are reset
        // to 0.
        if ((this.offsetY & 65535) > 32767 || (this.offsetX & 65535) > 32767) {
            this.offsetX = 0;
            this.offsetY = 0;
        }
        this.lengthUnits = size * 20;
    }

    public ScrollPosition(int size, LayoutSystem layoutSystem, boolean compute) {
        this.source = layoutSystem;
        this.level = 1;
        if (compute) {
            computeOffsets(size);
        }
    }
}
