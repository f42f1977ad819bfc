/*
 * Pairs a drawable cell range with the index and colour held by ColorUtils, plus a hidden flag
 * that the first constructor leaves false.
 */
package app.render;

import pdf.CompositeNode;
import pdf.Drawable;

public final class ColumnEntry extends ColorUtils {
    public Drawable cellRange;
    public boolean hidden;

    public ColumnEntry(CompositeNode v, int i, Color2 c) {
        super(i, c);
        this.cellRange = v;
        this.hidden = false;
    }

    public ColumnEntry(Drawable v, int i, Color2 c, boolean b) {
        super(i, c);
        this.cellRange = v;
        this.hidden = b;
    }
}
