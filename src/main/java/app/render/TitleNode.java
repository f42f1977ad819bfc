package app.render;

/**
 * The up or down bar of a line or stock chart group: its border line and its area, each made on
 * first use. line stays null while the bar keeps the default border.
 */
public final class TitleNode {
    public final LayoutSystem layout;
    public ParagraphProps line;
    public ElementState area;

    public TitleNode(LayoutSystem layout) {
        this.layout = layout;
    }

    /**
     * Made on first call and kept, so every caller shares one border object.
     */
    public final ParagraphProps getBorder() {
        if (this.line == null) {
            this.line = new ParagraphProps(this.layout, this);
        }
        return this.line;
    }

    public final ElementState getArea() {
        // Same first-use rule as getBorder, for the area.
        if (this.area == null) {
            this.area = new ElementState(this.layout, this);
        }
        return this.area;
    }
}
