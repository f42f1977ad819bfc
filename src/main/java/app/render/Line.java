package app.render;

/**
 * The line format of a chart element in the DiagramNode model (ChartLineFormat is its Page-model
 * twin). lineType is the line type: 0 none, 1 solid, 2 automatic, 3 gradient.
 */
public final class Line implements RenderTarget3 {
    public DiagramNode context;
    public Color2 color = new Color2();
    public int lineType = 1;
    public int fillMode;
    public boolean automatic = true;
    public boolean enabled = true;
    public ColorValue owner;
    public ShapeOptions lineData;
    public GradientFill2 fillData;

    public Line(DiagramNode context) {
        this.context = context;
    }

    /** Drawn only while enabled and of a line type other than none. */
    public final boolean isEnabled() {
        return this.enabled && this.lineType != 0;
    }

    public final Color2 getColor() {
        return this.color;
    }

    /** Drawn (isEnabled). */
    public final boolean isVisible() {
        return this.isEnabled();
    }

    /** Drawn (isEnabled), as GridLayoutUtils asks a legend border. */
    public final boolean isDrawn() {
        return this.isEnabled();
    }

    /** The same look: line type, fill mode, automatic and enabled state and colour. */
    public final boolean sameAs(Line other) {
        // Colour is compared with equals, not identity, so two copies of one colour count as the
        // same.
        return this.lineType == other.lineType && this.fillMode == other.fillMode && this.automatic == other.automatic
                && this.enabled == other.enabled && this.color.equals(other.color);
    }

    public final void setColor(Color2 color) {
        this.color = color;
    }

    /** Before drawing, a gradient line spaces its stops again (ChartLineFormat.refresh's gradient step). */
    public final void refresh() {
        // Only an enabled gradient that has fill data respaces its stops; other types leave any
        // fill data alone.
        if (this.isEnabled() && this.lineType == 3 && this.fillData != null) {
            this.fillData.updateStopPositions();
        }
    }

    /** Keeps a copy of its colour of its own, as the chart's release pass does for every colour. */
    public final void release() {
        // The copy ends sharing: later changes to the old Color2 object no longer reach this line.
        this.color = this.color.copy();
    }

    @Override
    public final void setListener(Color2 color) {
        this.color = color;
    }

    // Any type other than gradient drops the fill data, so switching back to 3 starts from a new
    // gradient.
    @Override
    public final void setAlignment(int type) {
        if (type != 3) {
            this.fillData = null;
        }

        this.lineType = type;
    }

    @Override
    public final StyleSetter getCanvas() {
        // Created on first request and kept. Unlike getBuilder, this leaves the line type
        // unchanged.
        if (this.lineData == null) {
            this.lineData = new ShapeOptions();
        }

        return this.lineData;
    }

    @Override
    public final void setBrush(ColorValue format) {
        this.owner = format;
    }

    // Reading the fill forces the line into gradient mode.
    @Override
    public final FillDefinition getBuilder() {
        if (this.fillData == null) {
            // Created before setAlignment(3), which keeps fillData because the type is 3.
            this.fillData = new GradientFill2();
            this.setAlignment(3);
        }

        return this.fillData;
    }

    @Override
    public final void setVisible(boolean enabled) {
        // Disabling keeps lineType, so isEnabled turns true again on re-enabling unless the type
        // is 0.
        this.enabled = enabled;
    }
}
