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
