/*
 * Holds a document context, condition resources and three colour values, and creates the primary
 * and secondary layers only when first requested. The stroke and outline getters resolve their
 * colour against the context on every call.
 */
package app.render;

public final class StyleCache {

    public TextDocument context;
    public ValueAxis primaryLayer = null;
    public ValueAxis activeLayer = null;
    public ValueAxis secondaryLayer = null;
    public ConditionRule resources;
    public ColorValue strokePaint;
    public ColorValue fillPaint;
    public ColorValue outlinePaint;

    public StyleCache(TextDocument context, ConditionRule resources) {
        this.context = context;
        this.resources = resources;
        this.strokePaint = new ColorValue(false);
        this.fillPaint = new ColorValue(false);
        this.outlinePaint = new ColorValue(false);
    }

    public final boolean isLinked() {
        // True only when an active layer exists and has a formula or a label.
        return this.activeLayer != null && (this.activeLayer.getFormula() != null || this.activeLayer.getLabel() != null);
    }

    public final ValueAxis getSecondaryLayer() {
        if (this.secondaryLayer == null) {
            // Built once from resources with 1; later calls reuse the same instance, just as
            // getPrimaryLayer does with 2.
            this.secondaryLayer = new ValueAxis(this.resources, 1, null);
        }

        return this.secondaryLayer;
    }

    public final Color2 getStrokeStyle() {
        return this.strokePaint.toColor(this.context);
    }

    public final ValueAxis getPrimaryLayer() {
        if (this.primaryLayer == null) {
            this.primaryLayer = new ValueAxis(this.resources, 2, null);
        }

        return this.primaryLayer;
    }

    public final Color2 getOutlineStyle() {
        return this.outlinePaint.toColor(this.context);
    }
}
