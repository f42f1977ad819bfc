/*
 * Binds a chart entry to a font, either through an index into the workbook font table or through a
 * ThemeFont it builds and caches. getCachedStyle reads without creating; getOrCreateStyle builds
 * the ThemeFont on first call, seeding it from the indexed font or from the owner's node.
 */
package app.render;

public final class CellStyleRef {
    public boolean changed;
    public ChartNode owner;
    /**
     * -1 means no table font; the constructor sets it.
     */
    public int styleIndex;
    public ThemeFont cachedStyle;
    public int slot;

    public final CellName getCachedStyle() {
        CellName style = this.cachedStyle;
        // A cached ThemeFont takes precedence over the index; null when neither is present.
        if (style == null && this.styleIndex != -1) {
            style = this.owner.owner.rootWidget.fontTable.fontById(this.styleIndex);
        }
        return style;
    }

    /** The legend entry's own font (AppUtils' name for getCachedStyle); null when it has none. */
    public final CellName getFont() {
        return this.getCachedStyle();
    }

    public final CellName getOrCreateStyle() {
        if (this.cachedStyle == null) {
            this.cachedStyle = new ThemeFont(this.owner.owner.rootWidget, this.owner.owner);
            this.cachedStyle.setKind(10);
            if (this.styleIndex != -1) {
                // indexes above 4 are shifted down by one
                final CellName font = this.owner.owner.rootWidget.fontTable.fontById(this.styleIndex);
                this.cachedStyle.copyFrom(font, null);
                final ScrollPosition variable = this.owner.owner.findVariable(this.styleIndex);
                // The variable's position is copied into a new ScrollPosition; with no variable
                // the style gets none.
                if (variable != null) {
                    final ScrollPosition position = new ScrollPosition(0, variable.source, false);
                    position.copyFrom(variable);
                    this.cachedStyle.scrollPosition = position;
                }
            } else {
                final CellName node = this.owner.peekNode();
                if (node != null) {
                    this.cachedStyle.copyFrom(node, null);
                }
                // Built after the node copy, so it uses whatever kind is in place by then.
                this.cachedStyle.scrollPosition = new ScrollPosition(this.cachedStyle.getKind(), this.owner.owner, true);
            }
        }
        return this.cachedStyle;
    }

    public CellStyleRef(final ChartNode owner, final int slot) {
        this.styleIndex = -1;
        this.owner = owner;
        this.slot = slot;
    }
}
