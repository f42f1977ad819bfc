/*
 * A shared empty value, reached through INSTANCE, that renders as an empty string, reports a null
 * value and an empty border style, and counts as FALSE for a range. It is equal to itself and
 * merges with itself only. A merge with anything else returns null.
 */
package app.render;

public final class BlankValue extends Value {
    public static final BlankValue INSTANCE = new BlankValue();

    @Override
    public final int getIndex2() {
        return 5;
    }

    @Override
    public final String toString() {
        return "";
    }

    @Override
    public final String describe() {
        return "";
    }

    @Override
    public final MutableNode getBorderStyle(ScriptCursor context) {
        return MutableNode.EMPTY;
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        return other == this;
    }

    @Override
    public final byte getCode() {
        return 22;
    }

    /**
     * Only bit 4 of the low byte of v matters. For v = 4 it returns NumberValue.ZERO, and for v =
     * 2 or 0 it returns null, so no number is produced.
     */
    @Override
    public final NumberValue getBorder(int v, ScriptCursor context) {
        return (((byte)v & 4) != 0 ? 1 : 0) != 0 ? NumberValue.ZERO : null;
    }

    @Override
    public final BooleanNode getRange(ScriptCursor context) {
        return BooleanNode.FALSE;
    }

    @Override
    public final Formattable mergeWith(Formattable other) {
        return other == this ? this : null;
    }

    @Override
    public final Object getCellValue(ScriptCursor context) {
        return null;
    }
}
