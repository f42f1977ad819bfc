/*
 * Holds the layout and style properties of a text shape. The constructor copies the direction
 * flags, value and pending fields of a ConditionState into a new instance. copyFrom transfers
 * margins, render settings, size, scale, effects and flags, but not name, colours, type or bullet
 * style. Sizes are converted to pixels using the current DefaultDpi, and margins are converted by
 * toPixels.
 */
package app.render;

import pdf.DefaultDpi;
import app.geometry.RectF;
import app.geometry.Size;

public final class ShapeProperties2 {

    public String name;
    public Size fillColor;
    public Color2 font;
    public ConditionState charProps;
    public int type, alignment;

    public RectF shadowColor;

    public int height;
    public int width;
    public int index;

    public RenderSettings attributes;
    public double scale;
    public ShapeEffect effects;

    public IntPair3 topMargin;
    public IntPair3 leftMargin;
    public IntPair3 rightMargin;
    public boolean visible, locked, autoFit;
    public BulletStyle bulletStyle;
    public Size lineColor;

    public ShapeProperties2(String name, Size fillColor, Color2 font, ConditionState source, int type, int alignment) {
        // Defaults: index -1, scale 0, an all-zero shadow rectangle and no effects.
        this.shadowColor = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.index = -1;
        this.scale = 0.0;
        this.effects = null;
        this.name = name;
        this.fillColor = fillColor;
        this.font = font;
        this.type = type;
        // Type 2 needs a name; with a null or empty name it becomes type 1.
        if (type == 2 && (name == null || "".equals(name))) this.type = 1;
        this.alignment = alignment;
        this.charProps = new ConditionState();
        this.charProps.setLeft(source.leftActive);
        this.charProps.setRight(source.rightActive);
        this.charProps.setUp(source.upActive);
        this.charProps.setDown(source.downActive);
        // Uses effectiveValue() rather than reading a raw field.
        this.charProps.value = source.effectiveValue();
        this.charProps.setPendingB(source.pendingB);
        this.charProps.setPendingA(source.pendingA);
        this.charProps.pendingC = source.pendingC;
    }

    /**
     * Margins are copied field by field into this object's own IntPair3 instances, which are
     * created on demand, and attributes go into its own RenderSettings. effects is assigned, not
     * copied.
     */
    public final void copyFrom(ShapeProperties2 other) {
        this.autoFit = other.autoFit;
        this.index = other.index;
        if (other.topMargin != null) {
            IntPair3 target = this.getTopMargin();
            var source = other.getTopMargin();
            target.first = source.first;
            target.second = source.second;
        }
        if (other.leftMargin != null) {
            var target = this.getLeftMargin();
            var source = other.getLeftMargin();
            target.first = source.first;
            target.second = source.second;
        }
        if (other.rightMargin != null) {
            var target = this.getRightMargin();
            var source = other.getRightMargin();
            target.first = source.first;
            target.second = source.second;
        }
        if (other.attributes != null) {
            if (this.attributes == null) this.attributes = new RenderSettings();
            this.attributes.copyFrom(other.attributes);
        }
        this.width = other.width;
        this.height = other.height;
        this.scale = other.scale;
        this.effects = other.effects;
        this.visible = other.visible;
        this.locked = other.locked;
    }

    public final float getWidth() {
        // Width 127000 at 96 dpi gives 127000 / 12700 * 96 / 72 ≈ 13.33.
        return (float) (this.width / 12700.0 * DefaultDpi.getDpi() / 72.0);
    }

    public final float getHeight() {
        return (float) (this.height / 12700.0 * DefaultDpi.getDpi() / 72.0);
    }

    /**
     * Two modes: with first == 1, second / 100 is scaled by dpi / 72. Otherwise second / 100000 is
     * taken as a fraction of f, so 50000 with f 200 gives 100, and negative results are clamped to
     * 0.
     */
    public static float toPixels(IntPair3 margin, float f) {
        float a = 0.0f;
        if (margin.first == 1) a = (float) margin.second / 100.0f * DefaultDpi.getDpi() / 72.0f;
        else {
            a = (float) (margin.second / 100000.0f) * f;
            if (a < 0.0f) a = 0.0f;
        }
        return a;
    }

    public final boolean hasBullets() {
        return this.bulletStyle != null;
    }

    public final IntPair3 getLeftMargin() {
        // Created on first access, so callers and copyFrom never see null; the other margin
        // getters below behave the same way.
        if (this.leftMargin == null) this.leftMargin = new IntPair3();
        return this.leftMargin;
    }

    public final IntPair3 getRightMargin() {
        if (this.rightMargin == null) this.rightMargin = new IntPair3();
        return this.rightMargin;
    }

    public final IntPair3 getTopMargin() {
        if (this.topMargin == null) this.topMargin = new IntPair3();
        return this.topMargin;
    }
}
