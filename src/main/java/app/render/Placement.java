/*
 * Pairs an anchor run with float position values; each constructor sets all six fields and zeroes
 * those it takes no argument for.
 */
package app.render;

public final class Placement {
    public Placement(RichTextRun anchor, float offsetX, float offsetY) {
        this.originX = 0f;
        this.originY = 0f;
        this.weight = 0f;
        this.anchor = anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public RichTextRun anchor;
    public float originX;
    public float originY;
    public float weight;
    public float offsetX;
    public float offsetY;

    /**
     * Arguments arrive as originX, offsetY, originY, weight, which is not field order; offsetX is
     * zeroed.
     */
    public Placement(RichTextRun anchor, float originX, float offsetY, float originY, float weight) {
        this.anchor = anchor;
        this.offsetX = 0f;
        this.originX = originX;
        this.weight = weight;
        this.offsetY = offsetY;
        this.originY = originY;
    }
}
