/*
 * Keeps the text and color display settings of one ChartAxis and derives sizes and colors from
 * them. Font metrics come lazily from the axis owner's canvas bounds. The derived sizes and
 * weights combine that font size with the scale percentage and the offset. The color is either an
 * explicitly set style or, while custom is on, a theme slot or palette entry. Reading the font
 * metrics can clear custom, so resolveStyle's choice depends on whether getFontMetrics ran first.
 */
package app.render;


public final class DisplaySettings implements SheetOptions2 {
    public float offset;
    public boolean autoSize;
    public boolean italic;
    public boolean bold;
    public CellName listener;
    public boolean disposed;
    public app.geometry.SizedFont fontMetrics;
    public Color2 style;
    public ChartAxis owner;
    public String label;
    public boolean enabled;
    public boolean custom;

    public int decoration;
    public int fixedValue;
    public int scale;

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns fixedValue only after setRow has turned autoSize off; while autoSize is on the
     * result is 0.
     */
    public final int getValue() {
        int value = 0;
        if (!this.autoSize)
            value = this.fixedValue;
        return value;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    public final int getScale() {
        return this.scale;
    }

    /**
     * Bold wins over italic: bold gives 1 even when italic is also set, italic alone gives 2,
     * neither gives 0.
     */
    public final int getStyleFlag() {
        int st = 0;
        if (this.bold)
            st = 1;
        else if (this.italic)
            st = 2;
        return st;
    }

    /**
     * A quarter of the font size, raised to at least 3, then scaled by the scale percentage: size
     * 20 at 100 gives 5, while size 8 gives 2, raised to 3, and becomes 4.5 at 150.
     */
    public final float getScaledSize() {
        float fontSize = this.getFontMetrics().getFontSize();
        fontSize = fontSize / 4;
        if (fontSize < 3)
            fontSize = 3;
        fontSize = fontSize * this.scale / 100;
        return fontSize;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final boolean isAutoSize() {
        return this.autoSize;
    }

    public final void setOffset(float val) {
        this.offset = val;
    }

    @Override
    public final void setFont(CellName display) {
        this.listener = display;
    }

    @Override
    public final void setTitle(String val) {
        this.label = val;
    }

    @Override
    public final void setSize(int kind) {
        this.decoration = kind;
    }

    @Override
    public final void setBackground(Color2 col) {
        // An explicit color turns custom off, so resolveStyle returns this color from then on.
        this.custom = false;
        this.style = col;
    }

    @Override
    public final void setColumn(int size) {
        this.scale = size;
    }

    @Override
    public final void setRow(int size) {
        this.fixedValue = size;
        this.autoSize = false;
    }

    @Override
    public final void setItalic(boolean val) {
        this.italic = val; }

    @Override
    public final void setBold(boolean val) {
        this.bold = val;
    }

    @Override
    public final void setEnabled(boolean val) { this.enabled = val; }

    /**
     * Built on first use from the owner's canvas bounds and cached. When the owner is not of the
     * fixed kind, the canvas brush is also applied through setBackground, which clears custom.
     */
    public final app.geometry.SizedFont getFontMetrics() {
        if (this.fontMetrics == null) {
            this.fontMetrics = ArrayUtils.toSize(this.owner.owner.getCanvasBounds());
            if (!this.owner.owner.isFixedKind())
                this.setBackground(this.owner.owner.canvas.getBrush());
        }
        return this.fontMetrics;
    }

    /**
     * Sizes up to 7 map to fixed steps from -3 to 2. Larger sizes give a third of the size plus
     * its whole tens, so 24 gives 8 + 2 = 10. The offset is added last.
     */
    public final float computeWeight() {
        float scale = this.getFontMetrics().getFontSize();
        if (scale <= 1)
            scale = -3;
        else if (scale <= 2)
            scale = -2;
        else if (scale <= 3)
            scale = -1;
        else if (scale <= 5)
            scale = 0;
        else if (scale <= 6)
            scale = 1;
        else if (scale <= 7)
            scale = 2;
        else {
            int tens = (int)(scale/10);
            scale = scale / 3;
            scale = scale + tens;
        }
        scale += this.offset;
        return scale;
    }

    /**
     * With custom on and a fixed-kind owner, the axis type picks a measure-helper slot (0 and 2
     * primary, 1 and 3 secondary, others tertiary), created on first use. A slot without a result
     * yields a new Color2; otherwise the color comes from its scheme's secondary value. An empty
     * color, or a non-fixed owner, falls back to palette lt1 when priority exceeds 40, else dk1.
     */
    public final Color2 resolveStyle() {
        if (this.custom) {
            if (this.owner.owner.isFixedKind()) {
                ChartAxis axisInfo = this.owner;
                Page group = axisInfo.owner;
                int level = axisInfo.axisType;
                ParseContext scope = null;
                if (level == 0 || level == 2) {
                    ValueSlots mh = group.listener.getMeasureHelper();
                    if (mh.primary == null)
                        mh.primary = new ParseContext(mh.owner);
                    scope = mh.primary;
                } else if (level == 1 || level == 3) {
                    ValueSlots mh = group.listener.getMeasureHelper();
                    if (mh.secondary == null)
                        mh.secondary = new ParseContext(mh.owner);
                    scope = mh.secondary;
                }
                else {
                    ValueSlots mh = group.listener.getMeasureHelper();
                    if (mh.tertiary == null)
                        mh.tertiary = new ParseContext(mh.owner);
                    scope = mh.tertiary;
                }
                WorkbookVersion elem = scope.result;
                Color2 col = null;
                if (elem == null)
                    col = new Color2();
                else {
                    LayoutSystem om = group.listener;
                    TextDocument doc = om.rootContainer.getWorkbookDocument();
                    ColorValue colorValue = (ColorValue) elem.scheme.secondary;
                    col = colorValue.getColor(doc, om);
                }
                if (!col.empty)
                    return col;
            }
            return this.owner.owner.priority > 40 ? ((Palette)this.owner.owner.renderer.palette).getColorByName("lt1") : ((Palette)this.owner.owner.renderer.palette).getColorByName("dk1");
        }
        else
            return this.style;
    }

    @Override
    public final void setFontMetrics(app.geometry.SizedFont metrics) {
        this.fontMetrics = metrics;
    }

    /**
     * Needs an axis whose owner has a renderer palette for the default dk1 style; custom starts
     * on, so resolveStyle ignores this style until setBackground runs.
     */
    public DisplaySettings(ChartAxis ax) {
        this.enabled = true;
        this.autoSize = true;
        this.offset = 0;
        this.bold = false;
        this.italic = false;
        this.decoration = 0;
        this.label = "";
        this.scale = 100;
        this.fixedValue = 0;
        this.disposed = false;
        this.owner = ax;
        this.custom = true;
        this.style = ((Palette)this.owner.owner.renderer.palette).getColorByName("dk1");
    }

    @Override
    public final void release() {
        this.disposeResources(true);
    }

    /**
     * The disposed flag makes repeated calls from release and finalize act once.
     */
    public final void disposeResources(boolean explicit) {
        if (!this.disposed) {
            if (explicit) {
                if (this.fontMetrics != null)
                    this.fontMetrics.getClass();
            }
            this.disposed = true;
        }
    }

    @Override
    public final void finalize() {
        this.disposeResources(false);
    }
}
