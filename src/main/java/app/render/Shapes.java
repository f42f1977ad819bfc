package app.render;

import app.geometry.Fill;
import fonts.FontStrategy;

/**
 * Static helpers of the preset shapes.
 */
public final class Shapes {
    private Shapes() {
    }

    /**
     * A face of a shaded shape: the fill's colour passed through the shade (lighter or darker);
     * the same brush is returned (Clipper.applyEffect).
     */
    public static Fill applyShade(Fill fill, FontStrategy shade) {
        return Clipper.applyEffect(fill, shade);
    }
}
