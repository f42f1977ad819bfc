/*
 * Style handle for a text item on a page. Font and color are resolved from the source object (a
 * Scroller's view, a ShapeViewFrame, or otherwise the page's canvas bounds or chart area) until a
 * caller overrides them. The font is cached in bounds on first use, while the color is read from
 * the source on every call until setStyle switches to fallbackStyle. conditions holds raised and
 * lowered text state; computeBounds applies it when sizing, and appendShapes copies items into
 * drawingList with these resolved values.
 */
package app.render;

import drawing.ChartBase;
import app.util.StringUtil;

public final class ObjectHandle implements StyledObject {
    public Page owner;
    public int nextId;
    public String displayText;
    public ChartSeries2 styleHolder;
    public app.geometry.SizedFont bounds;
    /**
     * While true, getStyle reads the color from the source on each call; setStyle clears it, and
     * no method sets it back.
     */
    public boolean hasOwnStyle = true;
    public Color2 fallbackStyle;
    public Object source;
    public boolean released = false;
    public DataFormat drawingList = new DataFormat(1);
    public int index;
    public boolean locked;
    public LegendItem legendItem;
    public ConditionState conditions;
    /** The same text effects as conditions (superscript, subscript, baseline offset). */
    public ConditionState effects;

    public ObjectHandle(Page p, Object f, int v) {
        this.owner = p;
        this.source = f;
        this.index = v;
        this.locked = false;
        this.hasOwnStyle = true;
        this.conditions = new ConditionState();
        // effects and conditions are one object, so a change made through either is seen by both.
        this.effects = this.conditions;
    }

    @Override
    public final void setBounds(app.geometry.SizedFont v) {
        this.bounds = v;
    }

    /**
     * Resolves the font once and caches it in bounds; setBounds replaces the cached value, and
     * later calls return it unchanged.
     */
    public final app.geometry.SizedFont getBaseFont() {
        if (this.bounds == null) {
            if (this.source instanceof Scroller) {
                this.bounds = ((Scroller) this.source).view.getFont();
            } else if (this.source instanceof ShapeViewFrame) {
                this.bounds = ((ShapeViewFrame) this.source).getFont();
            } else {
                this.bounds = ArrayUtils.toSize(this.owner.getCanvasBounds());
            }
        }

        return this.bounds;
    }

    /**
     * Resolves and caches the base font as getBaseFont does, then returns a reduced copy when text
     * is raised or lowered, e.g. a 10 pt base gives 7 pt. The cached bounds stay at full size.
     */
    public final app.geometry.SizedFont computeBounds() {
        if (this.bounds == null) {
            if (this.source instanceof Scroller) {
                this.bounds = ((Scroller) this.source).view.getFont();
            } else if (this.source instanceof ShapeViewFrame) {
                this.bounds = ((ShapeViewFrame) this.source).getFont();
            } else {
                this.bounds = ArrayUtils.toSize(this.owner.getCanvasBounds());
            }
        }

        // Only when neither upActive nor downActive is set is the cached font itself returned.
        if (!this.conditions.upActive) {
            if (!this.conditions.downActive) {
                return this.bounds;
            }
        }

        // raised or lowered text is drawn at 70% of the size
        return new app.geometry.SizedFont(this.bounds.fontInfo, this.bounds.getFontSize() * 0.7F, this.bounds.style, 3);
    }

    /**
     * Unlike the font, the color is not cached.
     */
    public final Color2 getStyle() {
        if (this.hasOwnStyle) {
            if (this.source instanceof Scroller) {
                return ((Scroller) this.source).view.getColor();
            } else {
                return this.source instanceof ShapeViewFrame ? ((ShapeViewFrame) this.source).getColor() : this.owner.chartArea.getColor();
            }
        } else {
            return this.fallbackStyle;
        }
    }

    @Override
    public final void setStyle(Color2 s) {
        this.hasOwnStyle = false;
        this.fallbackStyle = s;
    }

    @Override
    public final ConditionState getEffects() {
        return this.conditions;
    }

    @Override
    public final void setLocked(boolean v) {
        this.locked = v;
    }

    public final boolean hasText() {
        String text = this.displayText;
        int flags = MathUtil.flags;
        return StringUtil.hasText(text);
    }

    public final void appendShapes(DataFormat v) {
        for (int i = 0; i < v.size(); i++) {
            Labeled item = v.getItem(i);
            // Only each item's title is taken; every entry gets the same computed font, current
            // color and shared conditions object.
            this.drawingList.addItem(item.getTitle(), this.computeBounds(), this.getStyle(), this.conditions);
        }
    }

    @Override
    public final void releaseResources() {
        this.release(true);
    }

    /**
     * Sets released once; releaseResources and finalize both call this, and the argument does not
     * change the outcome.
     */
    public final void release(boolean v) {
        if (!this.released) {
            this.released = true;
        }
    }

    @Override
    public final void finalize() {
        this.release(false);
    }
}
