package app.render;

public final class TextNode3 extends ItemState {
    public int defaultIndex = -1;

    public TextNode3(LayoutSystem source) {
        super(source);
        this.originX = 0;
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
                CellName v = this.owner.rootWidget.cells.create(this.index);
                v.parent = this;
                this.node.addChild(v, null);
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
