/*
 * A cell entry at a given line and column that carries a cell area and always reports itself as a
 * shared formula.
 */
package app.render;

public class RefToken extends Cell2 {

    public CellArea ref;

    public RefToken(int line, int col, CellArea ref) {
        super(line, col);
        this.ref = ref;
    }

    @Override
    public final boolean isSharedFormula() {
        return true;
    }

    public final CellArea getRef() {
        return ref;
    }
}
