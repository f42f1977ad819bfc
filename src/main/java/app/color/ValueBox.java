package app.color;

import app.colors.ColorUtil;
import app.render.Color2;

/**
 * Colour shading: app.colors.ColorUtil.changeBrightness under the name these callers use.
 */
public final class ValueBox {

    /** The colour lighter by a positive factor, darker by a negative one. */
    public static Color2 shade(Color2 color, float factor) {
        return ColorUtil.changeBrightness(color, factor);
    }
}
