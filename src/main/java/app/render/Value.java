/*
 * Base class for formula values that answers most Formattable queries as a constant: it evaluates
 * to itself, returns fixed defaults and writes 1 into the offset arrays it is given. Several
 * boolean queries test the runtime subclass instead of being overridden, and getBorder, getRange
 * and getBorderStyle delegate to whatever getPrevious returns when that is another object.
 * Subclasses supply the text form, the code, getIndex2 and getValue; isSameAs compares getIndex2
 * and then the values.
 */
package app.render;

import app.util.StringUtils;

public abstract class Value implements Formattable {
    @Override // app.render.Formattable
    public abstract void appendTo(StringBuilder sb, FormulaTextBuilder formulaTextBuilder);

    public abstract byte getCode();

    @Override // app.render.Formattable
    public abstract int getIndex2();

    @Override // app.render.Formattable
    public int getIndex() {
        return 64;
    }

    /** Packs two ints into one long, the first in the high half. */
    public static long pack(int a, int b) {
        // b is widened with its sign, so a negative b sets every bit of the high half; pack(2, 5)
        // gives 2 × 2^32 + 5.
        return ((long) a << 32) | b;
    }

    public static long maxPacked(long a, long b) {
        if (a == b) {
            return a;
        }
        // Takes the larger high part and the larger low part separately, each under its mask, so
        // maxPacked(pack(2, 5), pack(3, 1)) gives pack(3, 5); equal inputs are returned at once.
        return Math.max(0xfffffff00000000L & a, 0xfffffff00000000L & b) | Math.max(0xfffffffL & a, 0xfffffffL & b);
    }

    /**
     * True for a value that stands for itself (a number, text, boolean, error, empty or array
     * constant); references, names, function calls and operator expressions must be evaluated.
     */
    public boolean isConstant() {
        return !(this instanceof BoxNode || this instanceof CellRefToken || this instanceof SheetRefToken
                || this instanceof NameToken || this instanceof FunctionCall || this instanceof AbstractExpression);
    }

    @Override // app.render.Formattable
    public Formattable getParent() {
        return this;
    }

    @Override // app.render.Formattable
    public void recalculate() {
    }

    @Override // app.render.Formattable
    public void reset() {
    }

    @Override // app.render.Formattable
    public EvalState getStyle() {
        return null;
    }

    @Override // app.render.Formattable
    public boolean isLocked() {
        // These instanceof checks let the base class answer for BoxNode, SheetRefToken,
        // FunctionCall, NumberValue, BlankValue and MutableNode without overrides.
        return this instanceof BoxNode;
    }

    @Override // app.render.Formattable
    public boolean isMerged() {
        return this instanceof SheetRefToken;
    }

    @Override // app.render.Formattable
    public NumberValue getBorder(int edgeCode, ScriptCursor ctx) {
        // In this class getPrevious returns this, so the result is null; ZERO is reached only
        // where a subclass's getPrevious returns null and edgeCode has the 4 bit set. Another
        // object returned by getPrevious answers in its place.
        Formattable ref = getPrevious(ctx);
        if (ref != null) {
            if (ref != this) {
                return ref.getBorder(edgeCode, ctx);
            }
            return null;
        }
        if ((edgeCode & 4) != 0) {
            return NumberValue.ZERO;
        }
        return null;
    }

    @Override // app.render.Formattable
    public int indexOf(ScriptCursor ctx) {
        return getIndex();
    }

    @Override // app.render.Formattable
    public Formattable mergeWith(Formattable item) {
        // An equal item yields this and any other item null, so no new merged object is ever built
        // here.
        if (isSameAs(item)) {
            return this;
        }
        return null;
    }

    @Override // app.render.Formattable
    public abstract Object getValue();

    @Override // app.render.Formattable
    public boolean isDefault() {
        return this instanceof FunctionCall;
    }

    @Override // app.render.Formattable
    public boolean isSameAs(Formattable item) {
        // Values with different getIndex2 never match; otherwise two nulls match and a non-null
        // value matches only by equals.
        if (item.getIndex2() != getIndex2()) {
            return false;
        }
        Object thisVal = getValue();
        Object otherVal = item.getValue();
        if (thisVal == null) {
            if (otherVal != null) {
                return false;
            }
        } else if (otherVal == null || !thisVal.equals(otherVal)) {
            return false;
        }
        return true;
    }

    @Override // app.render.Formattable
    public Object getCellValue(ScriptCursor ctx) {
        return getValue();
    }

    @Override // app.render.Formattable
    public Formattable getChild(ScriptCursor ctx) {
        return this;
    }

    @Override // app.render.Formattable
    public boolean isText() {
        return false;
    }

    @Override // app.render.Formattable
    public Formattable getChildAt(ScriptCursor ctx, int[] resultOffset) {
        // Callers must pass an array with at least one element.
        resultOffset[0] = 1;
        return this;
    }

    @Override // app.render.Formattable
    public Formattable getPrevious(ScriptCursor ctx) {
        return this;
    }

    @Override // app.render.Formattable
    public Formattable findChild(ScriptCursor ctx, int[] resultOffset) {
        resultOffset[0] = 1;
        return this;
    }

    @Override // app.render.Formattable
    public boolean isHidden() {
        return this instanceof NumberValue;
    }

    @Override // app.render.Formattable
    public int indexOfChild(ScriptCursor ctx, boolean flag) {
        // ItemBuilder ANDs this 3 into a cursor's mode, which keeps bits 0 and 1 and clears any
        // higher bits.
        return 3;
    }

    @Override // app.render.Formattable
    public void clearCache() {
    }

    @Override // app.render.Formattable
    public void setDirty(boolean dirty) {
    }

    @Override // app.render.Formattable
    public boolean isChildOf(ScriptCursor ctx, boolean flag) {
        return false;
    }

    @Override // app.render.Formattable
    public boolean isSelected() {
        return !(this instanceof SheetRefToken);
    }

    @Override // app.render.Formattable
    public long getWidth(ScriptCursor ctx) {
        // Equals pack(1, 1): a 1 in each 32-bit half.
        return 4294967297L;
    }

    @Override // app.render.Formattable
    public BooleanNode getRange(ScriptCursor ctx) {
        // As in getBorder: null for this class itself, FALSE only where a subclass's getPrevious
        // returns null.
        Formattable ref = getPrevious(ctx);
        if (ref != null) {
            if (ref != this) {
                return ref.getRange(ctx);
            }
            return null;
        }
        return BooleanNode.FALSE;
    }

    @Override // app.render.Formattable
    public boolean isEditable() {
        return false;
    }

    @Override // app.render.Formattable
    public boolean applyTo(int type, int value, ScriptCursor ctx, boolean overwrite) {
        return false;
    }

    @Override // app.render.Formattable
    public Formattable getRelative(int[] data, ScriptCursor ctx, boolean flag) {
        // The array needs at least two elements.
        data[0] = 1;
        data[1] = 1;
        return this;
    }

    @Override // app.render.Formattable
    public CellRangeView getNumFormat(ScriptCursor ctx, boolean flag) {
        // A new SingleValueCursor wraps this on every call.
        return new SingleValueCursor(this);
    }

    @Override // app.render.Formattable
    public Value getBorderStyle(ScriptCursor ctx) {
        Formattable ref = getPrevious(ctx);
        if (ref != null && ref != this) {
            return ref.getBorderStyle(ctx);
        }
        return null;
    }

    @Override // app.render.Formattable
    public void setStyle(EvalState style) {
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        // appendTo receives a null FormulaTextBuilder here, so implementations reached through
        // describe or toString must cope with it.
        appendTo(sb, null);
        return StringUtils.asString(sb);
    }

    @Override // app.render.Formattable
    public boolean isReferenced(ScriptCursor ctx) {
        return true;
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override // app.render.Formattable
    public boolean hasValue(ScriptCursor ctx) {
        return true;
    }

    @Override // app.render.Formattable
    public boolean isWrapped() {
        return this instanceof BlankValue;
    }

    @Override // app.render.Formattable
    public int getLengthAt(int value, ScriptCursor ctx) {
        return 0;
    }

    @Override // app.render.Formattable
    public boolean isFormula() {
        return false;
    }

    @Override // app.render.Formattable
    public boolean isErrored(ScriptCursor ctx) {
        return true;
    }

    @Override // app.render.Formattable
    public boolean isBlank() {
        return this instanceof MutableNode;
    }

    @Override // app.render.Formattable
    public boolean isMarked(ScriptCursor ctx) {
        return false;
    }
}
