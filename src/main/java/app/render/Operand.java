package app.render;

/**
 * A criterion of the counting and lookup functions: a comparison operator with the value it
 * compares against. Under "=" a criterion matches what equals its value (an empty value then
 * matches empty cells); under "<>" it matches the rest. It is a CriterionMatcher (the criterion
 * base), so CellCriterion and the pattern matchers take it.
 */
public abstract class Operand extends CriterionMatcher {
    // parent, allowEmpty, isNullLiteral (the operator is "=") and isBooleanLiteral (the operator is
    // "<>") are CriterionMatcher's; allowEmpty is set when blank text must not count as empty.
    public Operand(ComparisonOperator parent, boolean allowEmpty) {
        super(parent, allowEmpty);
    }

    // CriterionMatcher's Formattable forms: every Formattable is a Value.
    @Override
    public final boolean matches(Formattable value) {
        return matches((Value) value);
    }

    @Override
    public final int indexOf(Formattable value) {
        return indexOf((Value) value);
    }

    @Override
    public final boolean canApply(ScriptCursor cursor, Formattable value) {
        return canApply(cursor, (Value) value);
    }

    @Override
    public final boolean isNullable(Formattable value) {
        return isNullable((Value) value);
    }

    public abstract boolean matches(Value value);

    public abstract int indexOf(Value value);

    public abstract int getKind();

    public abstract boolean canApply(ScriptCursor cursor, Value value);

    public abstract boolean isNullable(Value value);

    public abstract Value getResult();
}
