package app.graphics;

/**
 * The transform of a page being painted (geom.AffineTransform, with scaling added): a painter's
 * device transform that a page renderer copies and draws through.
 */
public class AffineTransform extends geom.AffineTransform {

    public AffineTransform() {
    }

    public AffineTransform(geom.AffineTransform other) {
        super(other);
    }

    /** Scales what is drawn afterwards: x by sx and y by sy (the scale comes first). */
    public void scale(double sx, double sy) {
        this.matrix.preScale((float) sx, (float) sy);
    }
}
