/*
 * Pairs a line format with a fill for a page, each given a new Color2, and exposes them as the
 * styles and data of a chart source. dispose releases with detachment of the fill, while finalize
 * only marks the handle closed.
 */
package app.render;

public final class ResourceHandle implements ChartSource {
    public ChartLineFormat renderer;


    public Fill worker;
    public boolean closed = false;

    public ResourceHandle(Page page) {
        this.renderer = new ChartLineFormat(page, 5);
        this.worker = new Fill(page, this, 3);
        this.worker.mode = 1;
        this.worker.fillColor = new Color2();
        this.renderer.setAlignment(1);
        this.renderer.color = new Color2();
    }

    /**
     * The closed flag turns repeated calls into no-ops, so the fill is detached at most once.
     */
    public final void release(boolean explicit) {
        if (!this.closed) {
            if (explicit && this.worker != null) {
                this.worker.detach(true);
            }

            this.closed = true;
        }

    }

    @Override
    public final void dispose() {
        this.release(true);
    }

    @Override
    public final void finalize() {
        this.release(false);
    }

    @Override
    public final RenderTarget3 getStyles() {
        return this.renderer;
    }

    @Override
    public final RenderTarget getData() {
        return this.worker;
    }
}
