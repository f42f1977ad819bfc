package style;

import app.render.Page;
import app.render.Palette;

/**
 * The theme palette of a chart page, kept untyped as the page's painters read it.
 */
public final class PaletteHolder {
    /**
     * Each holder starts with a new Palette of its own; the page is not kept.
     */
    public Object palette = new Palette();

    /** One holder per page, made with it. */
    public PaletteHolder(Page page) {
    }
}
