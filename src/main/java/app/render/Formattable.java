/*
 * Declares the operations of a formula node that the evaluator uses against a ScriptCursor:
 * reading values, formats, borders and ranges, navigating to parent, child, relative and previous
 * nodes, and checking the node's lock, hide, merge and formula state. The two default methods
 * build on the abstract ones, so an implementation gets evaluate and isName without defining them.
 */
package app.render;

public interface Formattable extends FormulaNode
{
    CellRangeView getNumFormat(final ScriptCursor p0, final boolean p1);

    Object getCellValue(final ScriptCursor p0);

    /** The node's token code (Value.getCode). */
    byte getCode();

    EvalState getStyle();

    NumberValue getBorder(final int p0, final ScriptCursor p1);

    Value getBorderStyle(final ScriptCursor p0);

    BooleanNode getRange(final ScriptCursor p0);

    void setStyle(final EvalState p0);

    Formattable getRelative(final int[] p0, final ScriptCursor p1, final boolean p2);

    Formattable findChild(final ScriptCursor p0, final int[] p1);

    int indexOf(final ScriptCursor p0);

    void reset();

    boolean isLocked();

    boolean isHidden();

    boolean isWrapped();

    boolean isSelected();

    boolean isMarked(final ScriptCursor p0);

    boolean isErrored(final ScriptCursor p0);

    boolean isReferenced(final ScriptCursor p0);

    int getIndex2();

    int getIndex();

    Formattable getPrevious(final ScriptCursor p0);

    void recalculate();

    long getWidth(final ScriptCursor p0);

    Formattable getParent();

    boolean hasValue(final ScriptCursor p0);

    boolean isFormula();

    boolean isEditable();

    boolean isDefault();

    boolean isMerged();

    boolean isSameAs(final Formattable p0);

    Object getValue();

    Formattable mergeWith(final Formattable p0);

    boolean isBlank();

    void clearCache();

    void setDirty(final boolean p0);

    int getLengthAt(final int p0, final ScriptCursor p1);

    boolean applyTo(final int p0, final int p1, final ScriptCursor p2, final boolean p3);

    Formattable getChild(final ScriptCursor p0);

    boolean isText();

    Formattable getChildAt(final ScriptCursor p0, final int[] p1);

    void appendTo(final StringBuilder p0, final FormulaTextBuilder p1);

    boolean isChildOf(final ScriptCursor p0, final boolean p1);

    int indexOfChild(final ScriptCursor p0, final boolean p1);
    /**
     * The value this stands for at the cursor (getPrevious: a constant is its own value, a
     * reference or name gives what it refers to).
     */
    default Formattable evaluate(ScriptCursor cursor) {
        // Evaluation is exactly getPrevious, so an implementation changes what evaluate returns by
        // overriding getPrevious.
        return getPrevious(cursor);
    }

    /** Whether this is a text value (MutableNode); SHEETS gives #N/A for one. */
    default boolean isName() {
        // Decided only by the runtime type, so a MutableNode reports true whatever its other
        // methods return.
        return this instanceof MutableNode;
    }
}
