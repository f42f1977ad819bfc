/*
 * Scales red, green and blue to 80% with rounding half up and keeps alpha; for example, 255
 * becomes 204.
 */
package app.render;

import fonts.FontStrategy;

public final class ColorDimmer extends FontStrategy {
    @Override
    public final Color2 resolveEntry(Color2 color2) {
        // Blue is read from the low byte of argb.
        return Color2.fromArgb(color2.getAlpha() & 255, (int) ((((double) (color2.getRed() & 255)) * 0.8d) + 0.5d), (int) ((((double) (color2.getGreen() & 255)) * 0.8d) + 0.5d), (int) ((((double) (((byte) (color2.argb & 255)) & 255)) * 0.8d) + 0.5d));
    }

    public ColorDimmer() {
        super(15);
    }
}
