/*
 * Holds a view's size figures and derives a bar width, a vertical centre and an inner depth from
 * them, using the context's scale and gridScale percentages. release finishes the plot at most
 * once because of the closed flag. dispose passes true and finalize passes false, so only dispose
 * finishes the plot.
 */
package app.render;

import java.util.ArrayList;

/**
 * Layout of one view. It owns a Line and a SectionState made from the same context.
 */
public final class ViewLayout implements RenderPart {
    public float width;
    public float height;
    public float depth;
    public float thickness;
    public float centerOffset;
    public float centerY;
    public DiagramNode context;
    public Line layout;
    public SectionState plot;
    public boolean closed = false;
    public ArrayList items = new ArrayList();

    public ViewLayout(DiagramNode context) {
        this.context = context;
        this.layout = new Line(context);
        this.plot = new SectionState(context);
        this.plot.mode = 1;
        this.plot.primaryState = Color2.white();
        this.layout.lineType = 1;
        this.layout.color = Color2.black();
    }

    public final float barWidth(int count, int index, boolean z) {
        // z picks thickness over height; the value is divided by count, then by scale / 100 plus
        // index. Height 300, count 3, scale 50 and index 1 give 100 / 1.5, about 66.7.
        return (z ? this.thickness : this.height) / count / ((this.context.scale / 100.0f) + index);
    }

    public final float centerY() {
        // An offset of 10 with height 80 gives 50.
        return this.centerOffset + (this.height / 2.0f);
    }

    /**
     * Depth 120 with gridScale (the gap depth) 20 gives 120 / 1.2, which is 100.
     */
    public final float computeInnerDepth() {
        return this.depth / ((this.context.gridScale / 100.0f) + 1.0f);
    }

    public final Line getLayout() {
        return this.layout;
    }

    public final SectionState getPlot() {
        return this.plot;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getDepth() {
        return this.depth;
    }

    public final float getThickness() {
        return this.thickness;
    }

    @Override // app.render.RenderPart
    public final RenderTarget getPlotTarget() {
        return this.plot;
    }

    @Override // app.render.RenderPart
    public final RenderTarget3 getLayoutTarget() {
        return this.layout;
    }

    @Override // app.render.RenderPart
    public final void dispose() {
        release(true);
    }

    public final void release(boolean flag) {
        // closed is set whatever the flag, so later calls, including a dispose after finalize, do
        // nothing.
        if (!this.closed) {
            if (flag && this.plot != null) {
                this.plot.finish(true);
            }
            this.closed = true;
        }
    }

    @Override
    public final void finalize() {
        release(false);
    }
}
