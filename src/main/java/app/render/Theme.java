package app.render;

import app.colors.ColorUtil;
import java.util.HashMap;

/**
 * A theme's colour scheme: its colours by scheme name (bg1, dk1, accent1 ...), and the tint and
 * shade steps that derive chart fills from them.
 */
public final class Theme {
    public final HashMap<String, Color2> colors = new HashMap<>();

    public final Color2 getColor(String name) {
        // Null for a name the scheme does not hold.
        return this.colors.get(name);
    }

    /** The colour lighter by the share (0 to 1) of the way to white. */
    public static Color2 tint(Color2 color, double share) {
        // The share is narrowed to float and passed as is, so 0.25 lightens by a quarter.
        return ColorUtil.changeBrightness(color, (float) share);
    }

    /** The colour darker by the share (0 to 1) of the way to black. */
    public static Color2 shade(double share, Color2 color) {
        // shade takes the share before the colour, tint after it. The share is negated, so 0.25
        // goes in as -0.25.
        return ColorUtil.changeBrightness(color, (float) -share);
    }
}
