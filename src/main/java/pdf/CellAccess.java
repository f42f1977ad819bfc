package pdf;

/**
 * A cell node of a page, handed to the visitor's visitCell hook.
 */
public final class CellAccess extends Drawable {
    /**
     * Double dispatch: the node hands itself to the visitor's cell hook.
     */
    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitCell(this);
    }
}
