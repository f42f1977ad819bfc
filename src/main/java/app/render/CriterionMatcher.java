/*
 * Base for criteria that test a Formattable under a comparison operator; subclasses supply the
 * tests and the result, and the constructor caches two flags from the operator's code.
 */
package app.render;

import app.util.StringUtils;

public abstract class CriterionMatcher {
	/**
	 * parent must be non-null; code 11 sets isNullLiteral, code 14 sets isBooleanLiteral.
	 */
	public CriterionMatcher(final ComparisonOperator parent, final boolean allowEmpty) {
		this.parent = parent;
		this.allowEmpty = allowEmpty;
		isNullLiteral = parent.getCode() == 11;
		isBooleanLiteral = parent.getCode() == 14;
	}

	public abstract boolean canApply(ScriptCursor cursor, Formattable value);

	@Override
	public String toString() {
		return StringUtils.toText(new StringBuilder().append(parent.getSymbol()).append(getResult().getValue()));
	}

	/**
	 * Needs a pending value; for type 8 the value must cast to ConditionRule and have type 1.
	 */
	public static boolean isSimpleArgument(final ScriptCursor store) {
		return store.hasPending
				&& (store.type != 8 || ((ConditionRule) store.value).type == 1);
	}

	public abstract boolean matches(Formattable value);

	public abstract int indexOf(Formattable value);

	public final boolean isBooleanLiteral;
	public final boolean isNullLiteral;
	public final boolean allowEmpty;
	public final ComparisonOperator parent;

	public abstract boolean isNullable(Formattable value);

	public abstract int getKind();

	public abstract Formattable getResult();
}
