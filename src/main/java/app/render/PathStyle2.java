package app.render;

/**
 * Holds map path styling on top of ParagraphProps, and creates its placer lazily on first use.
 */
public final class PathStyle2 extends ParagraphProps {

    public MapContext context;
    public CellStyle placer;
    public int minZoom = 2;
    public int maxZoom = 2;
    public int zoom;
    public String label;
    public TextStyle textStyle;
    public int align;
    public boolean bold;
    public boolean dashed;
    public boolean visible = true;
    public boolean filled;
    public double minScale;
    public double maxScale;
    public double width;
    /** Trendline type: 0 exponential, 1 linear, 2 logarithmic, 3 moving average (period maxZoom), 4 polynomial (order minZoom), 5 power. */
    public int kind = 1;
    /** The trendline's number among the chart's trendlines (its legend entry follows the series' entries). */
    public int index;

    public PathStyle2(MapContext context) {

        super((LayoutSystem) context.chain.parent, context);

        MapContext ctx = context;

        // At depth 2, the length is set to 25400 and marked dirty with flag bit 0x200. Any other
        // depth uses setPoints(0.75) instead.
        if (((LayoutSystem) ctx.chain.parent).depth == 2) {
            this.length = 25400;
            this.markDirty();
            this.flags |= 0x200;
        } else {
            this.setPoints(0.75);
        }

        this.context = context;
    }


    /**
     * Creates the placer on the first call and returns that same instance afterwards.
     */
    public final CellStyle getPlacer() {
        if (this.placer == null) {
            this.placer = new CellStyle((LayoutSystem) this.context.chain.parent, this);
        }

        return this.placer;
    }


}
