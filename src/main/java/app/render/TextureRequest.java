package app.render;

import app.model.ColorSource;

public final class TextureRequest {
    public Object cache;
    public Object key;
    public int flags;

    /**
     * Only valid when cache holds a ColorValue and key a TextDocument, as the DrawingContext
     * constructor sets them.
     */
    public final Color2 resolve() {
        return ((ColorValue)this.cache).toColor((TextDocument)this.key);
    }

    public TextureRequest(final DrawingContext drawingContext) {
        this.cache = new ColorValue(false);
        this.key = drawingContext.workbook;
    }

    public TextureRequest(final ColorSource colorValue, final String s, final int n) {
        this.cache = colorValue;
        this.key = s;
        this.flags = n;
    }
}
