package app.shape;

/**
 * The empty marker value ShapeLayer passes twice to a shape formula's constructor (as FigurePainter
 * passes app.common.Listener to ShapeFormula): only its type matters; it is not stored.
 */
public class PathTable extends app.common.Listener {
    public PathTable() {
    }
}
