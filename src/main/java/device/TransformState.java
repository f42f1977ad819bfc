package device;

import geom.AffineTransform;

/**
 * What a drawing device reports about itself: its default transform, or just its kind.
 */
public final class TransformState {
    public AffineTransform transform;
    public int kind;

    /**
     * Each constructor sets one field; the other keeps its default (null or 0).
     */
    public TransformState(AffineTransform transform) {
        this.transform = transform;
    }

    public TransformState(int kind) {
        this.kind = kind;
    }
}
