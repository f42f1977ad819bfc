package app.render;

public final class TextNode3 extends ItemState {
    public int defaultIndex = -1;
    /** A dual-format chain saves two linked font records (link levels 0 and 1): index and this one. */
    public boolean dualFormat;
    /** The font table index of the second (level 1) record of a dual-format chain; -1 until registered. */
    public int secondaryFormatIndex = -1;

    public TextNode3(LayoutSystem source) {
        super(source);
        this.originX = 0;
    }

    /** The chart area's border (its line format), as SizedCellLayout.getLineStyle(). */
    public final ParagraphProps getLineStyle() {
        return getLineFormat();
    }

    @Override
    public final int getRight() {
        return this.right;
    }

    @Override
    public final int getBottom() {
        return this.bottom;
    }

    @Override
    public final CellName getOrCreateNode() {
        // The node is built lazily once and then reused. It starts with the theme's minor font for
        // the workbook's locale, if the theme has one, at size 10.
        if (this.node == null) {
            String lastSelectedFontName = this.owner.getStyle().fonts.lookupLanguageName(this.owner.rootWidget.host.options.engine.localeId, false);
            this.node = new ThemeFont(this.owner.rootWidget, this);
            if (lastSelectedFontName != null) {
                this.node.name = lastSelectedFontName;
            }

            this.node.setFontSize(10.0);
            if (this.index != -1) {
                CellName v = this.owner.rootWidget.fontTable.fontById(this.index);
                v.parent = this;
                this.node.copyFrom(v, null);
                this.node.refresh();
                // An existing scroll position for this index is copied rather than shared.
                // Otherwise an expandable node gets a fresh one with 10.
                ScrollPosition car = this.owner.findVariable(this.index);
                if (car != null) {
                    ScrollPosition t = new ScrollPosition(0, car.source, false);
                    t.copyFrom(car);
                    this.node.scrollPosition = t;
                } else if (this.expandable) {
                    this.node.scrollPosition = new ScrollPosition(10, this.owner, true);
                }
            } else if (this.expandable) {
                this.node.scrollPosition = new ScrollPosition(10, this.owner, true);
            }
        }

        return this.node;
    }
}
