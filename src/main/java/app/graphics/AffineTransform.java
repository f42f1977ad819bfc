package app.graphics;

/**
 * The transform of a page being painted (geom.AffineTransform, with scaling added): a painter's
 * device transform that a page renderer copies and draws through. Made over a CanvasGraphics it
 * is that graphics' own transform, and scaling it scales what the graphics draws.
 */
public class AffineTransform extends geom.AffineTransform {
    /** The graphics this is the device transform of; null for a detached transform. */
    public CanvasGraphics graphics;

    public AffineTransform() {
    }

    public AffineTransform(geom.AffineTransform other) {
        super(other);
    }

    /** The live transform of the graphics: it shares the graphics' matrix. */
    public AffineTransform(CanvasGraphics graphics) {
        this.graphics = graphics;
        this.matrix = graphics.transform.matrix;
    }

    /** Scales what is drawn afterwards: x by sx and y by sy (the scale comes first). */
    public void scale(double sx, double sy) {
        if (this.graphics != null) {
            this.graphics.scale(sx, sy);
        } else {
            this.matrix.preScale((float) sx, (float) sy);
        }
    }
}
