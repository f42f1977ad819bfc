/*
 * Base for formula nodes: the selection, index, value and formula flags are fixed, and cell-value
 * and previous-cell lookups are forwarded to whatever getChild returns for the given cursor.
 * Subclasses supply the operator text, symbol and leaf test.
 */
package app.render;

public abstract class AbstractExpression extends Value {
    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final int getIndex2() {
        return 13;
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public boolean isMerged() {
        return true;
    }

    public abstract void appendOperator(StringBuilder sb);

    @Override
    public Object getCellValue(ScriptCursor visitor) {
        Formattable cell = getChild(visitor);
        // When getChild returns this node itself, the lookup stops here with null instead of
        // recursing.
        if (cell != this) {
            return cell.getCellValue(visitor);
        }
        return null;
    }

    @Override
    public void reset() {
    }

    public abstract boolean isLeaf();

    @Override
    public final boolean isFormula() {
        return true;
    }

    @Override
    public Formattable getPrevious(ScriptCursor index) {
        return getChild(index).getPrevious(index);
    }

    public abstract String getSymbol();
}
