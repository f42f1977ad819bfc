/*
 * Resolves a value through getPrevious and maps it to a result by its getIndex2 kind, under three
 * flags fixed at construction. offer and offerIndexed branch the same way, but offerIndexed passes
 * the caller's index to the subclass factories, while offer funnels every numeric case into
 * fromDouble. Subclasses supply the factories, isTruthy and emptyValue, and the LcmAccumulator
 * subclass gets its own cases in accepts and offer.
 */
package app.render;

/**
 * Base coercion logic with policy flags; subclasses build the resulting values.
 */
public abstract class ValueCoercer implements Coercible {

    public final boolean lenient;
    public final boolean strict;
    public final boolean collapsed;

    public ValueCoercer(boolean lenient, boolean strict, boolean collapsed) {
        this.lenient = lenient;
        this.strict = strict;
        this.collapsed = collapsed;
    }

    public abstract Formattable fromDouble(double val);

    public abstract Formattable fromDoubleAt(double val, int index);

    public abstract Formattable fromIntAt(int index);

    public abstract boolean isTruthy();

    public abstract Formattable emptyValue();

    @Override
    public final Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean isBool, int current) {
        final Formattable flex = value.getPrevious(cursor);
        // Kind 1 is cast to NumberValue and kind 3 to BooleanNode; other kinds are not cast.
        switch (flex.getIndex2()) {
        case 1:
            return fromDoubleAt(((NumberValue) flex).value, current);
        case 3:
            // For booleans, strict gives ErrorConstant.VALUE and a non-lenient boolean context
            // gives FALSE; otherwise true counts as 1.0 and false goes to fromIntAt(current).
            if (strict)
                return ErrorConstant.VALUE;
            if (!lenient && isBool)
                return BooleanNode.FALSE;
            if (((BooleanNode) flex).getValue3())
                return fromDoubleAt(1.0, current);
            return fromIntAt(current);
        case 4:
            // Kind 4 passes through unchanged unless collapsed is set.
            return collapsed ? BooleanNode.FALSE : flex;
        case 5:
            if (isBool) {
                if (strict)
                    return fromIntAt(current);
                return BooleanNode.FALSE;
            }
            return fromIntAt(current);
        default:
            // Other kinds are converted with getBorder, mode 5 under strict and mode 7 otherwise,
            // and a null result gives ErrorConstant.VALUE; a non-strict boolean context skips
            // conversion.
            if (strict) {
                final NumberValue based = flex.getBorder(5, cursor);
                if (based == null)
                    return ErrorConstant.VALUE;
                return fromDouble(based.value);
            }
            if (isBool) {
                if (lenient)
                    return fromIntAt(current);
                return BooleanNode.FALSE;
            }
            final NumberValue extracted = flex.getBorder(7, cursor);
            if (extracted == null)
                return ErrorConstant.VALUE;
            return fromDouble(extracted.value);
        }
    }

    @Override
    public final boolean accepts(Formattable value, boolean isBool) {
        // In a boolean context wrapped values are accepted unless strict, when isTruthy decides;
        // outside it LcmAccumulator always accepts.
        if (value.isWrapped()) {
            if (isBool)
                return strict ? isTruthy() : true;
            if (this instanceof LcmAccumulator)
                return true;
            return isTruthy();
        }
        // A hidden value that is a zero NumberValue defers to isTruthy; every other value is
        // refused.
        if (value.isHidden() && ((NumberValue) value).isZero())
            return isTruthy();
        return false;
    }

    @Override
    public final Formattable offer(ScriptCursor cursor, Formattable value, boolean isBool) {
        final Formattable coerced = value.getPrevious(cursor);

        double num;
        switch (coerced.getIndex2()) {
        case 1:
            num = ((NumberValue) coerced).value;
            break;
        case 3:
            if (strict)
                return ErrorConstant.VALUE;
            if (!lenient && isBool)
                return BooleanNode.FALSE;
            // Unlike offerIndexed, a false boolean gives emptyValue instead of an index-based
            // value.
            if (!((BooleanNode) coerced).getValue3())
                return emptyValue();
            num = 1.0;
            break;
        case 4:
            return collapsed ? BooleanNode.FALSE : coerced;
        // Kind 5 gives emptyValue, except FALSE in a non-strict boolean context and for
        // LcmAccumulator outside one.
        case 5:
            if (isBool) {
                if (strict)
                    return emptyValue();
                return BooleanNode.FALSE;
            }
            if (this instanceof LcmAccumulator)
                return BooleanNode.FALSE;
            return emptyValue();
        default:
            NumberValue underlying;
            if (strict) {
                underlying = coerced.getBorder(5, cursor);
                if (underlying == null)
                    return ErrorConstant.VALUE;
            } else if (isBool) {
                if (lenient)
                    return emptyValue();
                return BooleanNode.FALSE;
            } else {
                underlying = coerced.getBorder(7, cursor);
                if (underlying == null)
                    return ErrorConstant.VALUE;
            }
            num = underlying.value;
        }
        // Numbers, true booleans and converted values all end here.
        return fromDouble(num);
    }
}
