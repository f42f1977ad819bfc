package app.render;

/**
 * Folds incoming values into a single boolean: AND-ing them when requireAll
 * is set, OR-ing them otherwise.
 */
public final class BoolFoldEvaluator implements Coercible {
    public boolean requireAll;
    public boolean result;
    public boolean hasValue = false;

    public BoolFoldEvaluator(boolean requireAll) {
        this.requireAll = requireAll;
        // The start value is the identity of the fold: true for AND and false for OR, so a fold
        // with no input stays neutral.
        result = requireAll;
    }

    /**
     * Accept a value and fold it into the result.
     *
     * @param interpreter the script interpreter
     * @param value the incoming value
     * @param unpacked whether the incoming value was unpacked
     * @return FALSE normally, or the incoming value of type 4 unchanged
     */
    @Override
    public final Formattable offer(ScriptCursor interpreter, Formattable value, boolean unpacked) {
        // The value is resolved through getPrevious before its type is checked.
        if (value != null)
            value = value.getPrevious(interpreter);
        if (value == null) {
            // A missing unpacked value returns FALSE without being folded; a missing direct value
            // counts as false.
            if (unpacked)
                return BooleanNode.FALSE;
            else accumulate(false);
        }
        else switch (value.getIndex2()) {
            case 3: // boolean
                accumulate((boolean) (((BooleanNode) value).getValue3()));
                break;
            case 1: // number
                accumulate(((NumberValue) value).value != 0.0);
                break;
            // Type 4 values are passed back unchanged and are not folded.
            case 4:
                return value;
            default:
                // Unpacked values of other types return FALSE without being folded.
                if (unpacked)
                    return BooleanNode.FALSE;
                interpreter.frame.getClass();
                BooleanNode boolValue = value.getRange(interpreter);
                if (boolValue == null) {
                    // A value that cannot convert to a boolean returns the VALUE error and leaves
                    // the result unchanged.
                    return ErrorConstant.VALUE;
                }
                accumulate(boolValue.getValue3());
                break;
        }
        return BooleanNode.FALSE;
    }

    /**
     * Same as {@link #offer}; the index is not used.
     * @param value the incoming value
     * @param interpreter the script interpreter
     * @param unpackedOverride whether the value was unpacked
     * @param index the index of the function argument
     * @return the result of {@link #offer}
     */
    @Override
    public final Formattable offerIndexed(Formattable value, ScriptCursor interpreter,
    	boolean unpackedOverride, int index) {
        return offer(interpreter, value, unpackedOverride);
    }

    /**
     * @param value the value to check
     * @param unpacked whether the value was unpacked
     * @return true only when unpacked and the value is wrapped
     */
    @Override
    public final boolean accepts(Formattable value, boolean unpacked) {
        return unpacked && value.isWrapped();
    }

    /**
     * Accumulate an incoming boolean.
     *
     * @param arg the boolean to incorporate into the result
     */
    public final void accumulate(boolean arg) {
        hasValue = true;
        if (requireAll) {
            if (!arg)
                result = false;
        }
        else if (arg)
            result = true;
    }

    /**
     * Return the folded result.
     *
     * @return the result, or ErrorConstant.VALUE if no values were accumulated
     */
    @Override
    public final Formattable getResult() {
        // If nothing was folded, the result is the VALUE error rather than the start value.
        if (!hasValue)
            return ErrorConstant.VALUE;
        else return result ? BooleanNode.TRUE : BooleanNode.FALSE;
    }
}
