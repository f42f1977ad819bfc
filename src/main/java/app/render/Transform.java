package app.render;

/**
 * The geometry of a shape effect (a Widget's outline / glow effect, ShapeProperties2's effects):
 * kind 0 is no effect; otherwise its offset (pivotX, pivotY) and its size (scale), which warped
 * text divides by its stretch so the effect does not grow with the text.
 */
public final class Transform {
    public int kind;
    public int pivotX;
    public int pivotY;
    /**
     * Unit size by default, so a fresh transform passes both checks.
     */
    public float scale = 1.0F;

    /** True while there is no effect. */
    public boolean isNone() {
        return this.kind == 0;
    }

    /** True when the effect changes nothing: none at all, or unit size at no offset. */
    public boolean isIdentity() {
        // && binds tighter than ||, so kind 0 is identity whatever its size or offset.
        return this.kind == 0 || this.scale == 1.0F && this.pivotX == 0 && this.pivotY == 0;
    }
}
