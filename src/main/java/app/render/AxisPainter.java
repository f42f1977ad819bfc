package app.render;

/**
 * The title object of a Page-model chart axis (Title is its DiagramNode twin): the text frame
 * (editor) the layout places it in. ChartAxis makes it, relays it in refreshLayout and releases
 * it with the axis.
 */
public final class AxisPainter implements Painter {
    public ChartElementFrame editor;

    public AxisPainter(Page page, ChartAxis axis) {
        this.editor = new ChartElementFrame(page, this, 0, 0);
    }

    public final void release(boolean release) {
        if (release) {
            this.editor.dispose(true);
        }
    }
}
