package app.render;

/**
 * A criterion of the counting and lookup functions: a comparison operator with the value it
 * compares against. Under "=" a criterion matches what equals its value (an empty value then
 * matches empty cells); under "<>" it matches the rest.
 */
public abstract class Operand {
    public final ComparisonOperator parent;
    /** Set when blank text must not count as empty. */
    public final boolean allowEmpty;
    /** The operator is "=". */
    public final boolean isNullLiteral;
    /** The operator is "<>". */
    public final boolean isBooleanLiteral;

    public Operand(ComparisonOperator parent, boolean allowEmpty) {
        this.parent = parent;
        this.allowEmpty = allowEmpty;
        this.isNullLiteral = parent instanceof ComparisonOperator.EqualOperator;
        this.isBooleanLiteral = parent instanceof ComparisonOperator.NotEqualOperator;
    }

    public abstract boolean matches(Value value);

    public abstract int indexOf(Value value);

    public abstract int getKind();

    public abstract boolean canApply(ScriptCursor cursor, Value value);

    public abstract boolean isNullable(Value value);

    public abstract Value getResult();
}
