/*
 * Keeps the drawing state of one entry owned by a DiagramNode. getBounds and getScaledBox look up
 * a colour and a sized font from the source object by its runtime type, and fall back to the
 * owner's canvas layer or graphics context. overrideBounds and setCachedBox can pin either value.
 * A ConditionState returned by getState decides whether the font is shrunk, and disposeOnce lets
 * dispose or finalize take effect only once.
 */
package app.render;

import app.chart.ChartBase;
import app.geometry.Size;

public final class RenderState implements RenderStateTarget {
    public DiagramNode owner;
    public Object source;
    public int order;
    public boolean boundsFromSource;
    public Color2 fixedBounds;
    public boolean visible;
    public ConditionState state;
    public ChartSeries renderer;
    public boolean disposed;
    public app.geometry.SizedFont cachedBox;

    public ChartItem layer;
    public int slot;
    public String tag;

    /**
     * The disposed flag makes this idempotent. dispose passes true and finalize passes false, so
     * whichever runs first wins and the later call does nothing.
     */
    public final void disposeOnce(boolean release) {
        if(!this.disposed) {
            if(release && this.cachedBox != null) {
                this.cachedBox.getClass();
            }

            this.disposed = true;
        }

    }

    public final Color2 getBounds() {
        // After overrideBounds this flag stays false, so fixedBounds is returned even if source
        // changes later.
        if(this.boundsFromSource) {
            if(this.source instanceof DrawingSettings) {
                return ((DrawingSettings)this.source).primaryLayer.appearance;
            } else if(this.source instanceof ViewState2) {
                return ((ViewState2)this.source).fontInfo;
            } else {
                return this.owner.canvasLayer.appearance;
            }
        } else {
            return this.fixedBounds;
        }
    }

    /** The entry's text colour (GridLayoutUtils' name for getBounds). */
    public final Color2 getColor() {
        return getBounds();
    }

    /**
     * The sized font is resolved once from the source and cached. setCachedBox can replace it, and it is
     * not re-read afterwards.
     */
    public final app.geometry.SizedFont getScaledBox() {
        // Only the unscaled font is stored, so toggling the state flags never compounds the
        // shrink: a 10-point font comes back as 7 while a flag is set and as 10 again afterwards.
        if(this.cachedBox == null) {
            if(this.source instanceof DrawingSettings) {
                this.cachedBox = ((DrawingSettings)this.source).primaryLayer.getClip();
            } else if(this.source instanceof ViewState2) {
                this.cachedBox = ((ViewState2)this.source).getGraphics();
            } else {
                this.cachedBox = ArrayUtils.toSize(this.owner.getGraphicsContext());
            }
        }

        // shrunk to 70% while either state flag is set
        return !this.state.downActive && !this.state.upActive?this.cachedBox:new app.geometry.SizedFont(this.cachedBox.getFontSize() * 0.7F, this.cachedBox.style, this.cachedBox.fontInfo.name);
    }

    public RenderState(DiagramNode node, ChartBase chart, int order) {
        this.owner = node;
        this.source = chart;
        this.order = order;
        this.visible = false;
        this.disposed = false;
        // The colour follows the source until overrideBounds is called.
        this.boundsFromSource = true;
        this.state = new ConditionState();
    }

    @Override
    public final void dispose() {
        this.disposeOnce(true);
    }

    @Override
    public final void overrideBounds(Color2 rect) {
        this.boundsFromSource = false;
        this.fixedBounds = rect;
    }

    @Override
    public final void setCachedBox(app.geometry.SizedFont box) {
        this.cachedBox = box;
    }

    @Override
    public final void finalize() {
        this.disposeOnce(false);
    }

    @Override
    public final ConditionState getState() {
        return this.state;
    }

    @Override
    public final void setVisible(boolean v) {
        this.visible = v;
    }


}
