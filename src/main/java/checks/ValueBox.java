package checks;

/**
 * Value comparison.
 */
public final class ValueBox {

    /** True when both are null or a equals b. */
    public static boolean areEqual(Object a, Object b) {
        // A null a matches only a null b; otherwise a's own equals decides.
        return a == null ? b == null : a.equals(b);
    }

    /** The colour with the alpha of the given transparency (0 opaque .. 1 clear), as a fill is drawn. */
    public static app.render.Color2 colorWithTransparency(app.render.Color2 color, double transparency) {
        // Transparency 0.25 gives round(0.75 * 255) = 191 as the alpha.
        return app.render.Color2.withAlpha((int) Math.round((1.0 - transparency) * 255.0), color);
    }

    /** A pattern fill's colour as the pattern paint takes it: an unresolved (null) colour is the empty one. */
    public static app.render.Color2 colorOf(app.render.Color2 color) {
        return color == null ? new app.render.Color2() : color;
    }

    /**
     * The pattern paint's pattern index of a pattern fill's preset (PathStyle.mode); the paint's
     * masks are kept in preset order, so it is the preset itself.
     */
    public static int styleIdOf(int preset) {
        return preset;
    }

    /**
     * Readies the picture of a picture fill (fill.getMode4()) for painting: a tiled picture is
     * drawn as it is (flag), a stretched one cropped by its source rectangle (1/1000 percent of the
     * picture on each side; the paint reads percent).
     */
    public static void fillPicture(app.render.ShapeStateHolder fill, app.render.RectData out) {
        app.render.ShapeProperties picture = fill.getMode4();
        // A picture with graphics extra is tiled and drawn as it is; its crop is not read.
        if (picture.getGraphicsExtra() != null) {
            out.flag = true;
            return;
        }
        app.render.ChartConfig crop = picture.getPathExtra();
        // The flag is cleared before the crop check, so a stretched picture without a crop leaves
        // out's earlier bounds in place.
        out.flag = false;
        if (crop != null) {
            // A crop of 25000 becomes 25.0 percent.
            out.left = crop.left / 1000.0;
            out.top = crop.top / 1000.0;
            out.right = crop.right / 1000.0;
            out.bottom = crop.bottom / 1000.0;
        }
    }
}
