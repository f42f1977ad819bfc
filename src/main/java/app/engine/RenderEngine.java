package app.engine;

import app.render.ColorPalette;

/**
 * The renderer of a workbook's settings (DocumentOptions makes it with kind 1 over the workbook's
 * colour palette): the palette its colours are looked up in.
 */
public final class RenderEngine {
    public final int kind;
    public final ColorPalette palette;

    public RenderEngine(int kind, ColorPalette palette) {
        this.kind = kind;
        this.palette = palette;
    }
}
