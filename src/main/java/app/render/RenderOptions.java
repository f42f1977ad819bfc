package app.render;

public class RenderOptions {
    /**
     * The limit is fixed at 32768 whatever the fields hold.
     */
    public int getLimit() {
        return 32768;
    }

    public int offset = 0;
    public boolean enabled = false;
    public String label = null;
    public boolean visible = false;
    public boolean autoFit = true;
    public GridLayoutUtils parent = null;
    public int scale;
    public boolean createDirs = false;
    public int format;
    public boolean autoClose = false;
    public String tempDirectory = null;
    /** Chart image drawing (LayoutSystem): a transparent background instead of the chart area's fill. */
    public boolean transparent = false;
    /** The area the chart is laid out / drawn in; null = the chart's own size. */
    public Bounds bounds = null;
    /** The smoothing mode of the chart drawing (LayoutSystem.draw sets 2, anti-aliased). */
    public int mode = 0;
    /** Text and lines are drawn anti-aliased. */
    public boolean antiAlias = false;
    /** Page rendering to a bitmap (GridLayoutUtils.renderToBitmap): the scale of the page's size in x and y. */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /** The GDI+ pixel format of that bitmap (BitmapBuffer's third argument; 32bpp ARGB by default). */
    public int background = 2498570;
    /** The page options handed to the page renderer (PageRenderer.pageOptions); null = its defaults. */
    public Object page = null;

    /**
     * A null source leaves this object unchanged. offset and scale are never copied.
     */
    public final void copyFrom(RenderOptions chartOptions) {
        if (chartOptions == null)
            return;
        label = chartOptions.label;
        enabled = chartOptions.enabled;
        autoFit = chartOptions.autoFit;
        visible = chartOptions.visible;
        parent = chartOptions.parent;
        chartOptions.getClass();
    }
}
