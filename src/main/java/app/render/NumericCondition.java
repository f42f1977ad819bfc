package app.render;

/**
 * Criterion comparing numbers with a threshold through the parent operator, such as ">5".
 */
public final class NumericCondition extends CriterionMatcher {
    public final double threshold;

    public NumericCondition(ComparisonOperator parent, boolean allowEmpty, double threshold) {
        super(parent, allowEmpty);
        this.threshold = threshold;
    }

    public final boolean testValue(double value) {
        return this.parent.matches(Double.compare(value, this.threshold));
    }

    public final boolean testValue(int value) {
        return testValue((double) value);
    }

    @Override
    public final boolean matches(Formattable value) {
        return testValue(((NumberValue) value).value);
    }

    @Override
    public final int indexOf(Formattable value) {
        return Double.compare(((NumberValue) value).value, this.threshold);
    }

    @Override
    public final int getKind() {
        return 1;
    }

    @Override
    public final boolean canApply(ScriptCursor cursor, Formattable value) {
        return isNullable(value);
    }

    /**
     * Numbers are compared; an empty value matches only a null literal when empty is not
     * allowed, and other kinds only a boolean literal.
     */
    @Override
    public final boolean isNullable(Formattable value) {
        switch (((Value) value).getIndex2()) {
            case 1:
                return matches(value);
            case 5:
                return !this.allowEmpty && this.isNullLiteral;
            case 3:
                return false;
            default:
                return this.isBooleanLiteral;
        }
    }

    @Override
    public final Formattable getResult() {
        return new NumberValue(this.threshold);
    }
}
