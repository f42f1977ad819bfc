package android.support.v4.media;

import components.ComponentContainer;
import components.ComponentFactory;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import listeners.Closeable;

import util.ReleaseRegistry;

/**
 * Shared small helpers plus a component factory and a releasable adapter.
 */
public final class MediaUtils implements ComponentFactory, ReleaseRegistry.Releasable {
    public static String wrap(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public MediaUtils() {}

    public MediaUtils(Closeable.Event event, long value) {}

    /**
     * Example: first 2, second 4, divisor 2, total 10 gives 10 - 3 = 7.
     */
    public static float remainingAfterAverage(float first, float second, float divisor, float total) {
        return total - (first + second) / divisor;
    }

    /**
     * Example: value 5, offset 1, scale 2, shift 3 gives 3 + 2 * 4 = 11.
     */
    public static float scaleAndShift(float value, float offset, float scale, float shift) {
        return shift + (scale * (value - offset));
    }

    @Override
    public void release(Object target) {
        ((Closeable) target).close();
    }

    @Override
    public Object create(ComponentContainer container) {
        return ExecutorsRegistrar.c.get();
    }

    /**
     * The value as a reference where it is one (a BoxNode, type 11: a range or a name that stands
     * for one), else its value in the cursor's context.
     */
    public static app.render.Value resolveValue(app.render.ScriptCursor cursor, app.render.Value value) {
        app.render.Formattable resolved = value.getPrevious(cursor);
        if (resolved instanceof app.render.Value) {
            return (app.render.Value) resolved;
        }
        return resolved.getBorderStyle(cursor);
    }

    /**
     * The criterion of SUMIF / COUNTIF and their kin from the criteria argument. Text may start
     * with an operator (=, <>, <, <=, >, >=; none means =): with nothing after it, it is the empty
     * criterion ("" or "=" match empty cells, "=" not empty text, "<>" non-empty ones); a number,
     * TRUE / FALSE or an error literal after it compares values of that kind; other text is a
     * pattern (CriteriaString with patternFlags: 1 to 3 wildcards, 4 case). A number, boolean or
     * error compares equal values, and an empty cell counts as 0.
     */
    public static app.render.Operand makeOperand(int patternFlags, app.render.ScriptCursor cursor, app.render.Formattable criteria) {
        app.render.Formattable child = criteria.getChild(cursor);
        app.render.Value value = child instanceof app.render.ErrorConstant ? (app.render.Value) child : child.getBorderStyle(cursor);
        if (value instanceof app.render.BlankValue || value == null) {
            return new ValueCriterion(new app.render.ComparisonOperator.EqualOperator(), new app.render.NumberValue(0.0));
        }
        if (!(value instanceof app.render.MutableNode)) {
            return new ValueCriterion(new app.render.ComparisonOperator.EqualOperator(), value);
        }
        String text = ((app.render.MutableNode) value).text;
        app.render.ComparisonOperator operator;
        int skip;
        boolean explicit = true;
        if (text.startsWith("<>")) {
            operator = new app.render.ComparisonOperator.NotEqualOperator();
            skip = 2;
        } else if (text.startsWith("<=")) {
            operator = new app.render.ComparisonOperator.LessOrEqualOperator();
            skip = 2;
        } else if (text.startsWith(">=")) {
            operator = new app.render.ComparisonOperator.GreaterOrEqualOperator();
            skip = 2;
        } else if (text.startsWith("<")) {
            operator = new app.render.ComparisonOperator.LessThanOperator();
            skip = 1;
        } else if (text.startsWith(">")) {
            operator = new app.render.ComparisonOperator.GreaterThanOperator();
            skip = 1;
        } else if (text.startsWith("=")) {
            operator = new app.render.ComparisonOperator.EqualOperator();
            skip = 1;
        } else {
            operator = new app.render.ComparisonOperator.EqualOperator();
            skip = 0;
            explicit = false;
        }
        String rest = text.substring(skip);
        if (rest.length() == 0) {
            return new app.render.BooleanFilter(operator, explicit);
        }
        String trimmed = rest.trim();
        try {
            return new ValueCriterion(operator, new app.render.NumberValue(Double.parseDouble(trimmed)));
        } catch (NumberFormatException notNumber) {
            // not a number: a boolean, an error or text
        }
        if (trimmed.equalsIgnoreCase("TRUE") || trimmed.equalsIgnoreCase("FALSE")) {
            return new ValueCriterion(operator, trimmed.equalsIgnoreCase("TRUE") ? app.render.BooleanNode.TRUE : app.render.BooleanNode.FALSE);
        }
        app.render.ErrorConstant error = app.render.ErrorConstant.parse(trimmed);
        if (error != null) {
            return new ValueCriterion(operator, error);
        }
        return new app.render.CriteriaString(operator, new app.render.MutableNode(rest), patternFlags);
    }

    /**
     * A criterion that compares a value of one kind (number 1, boolean 3, error 4) with the
     * operator: values of another kind match only under "<>".
     */
    public static final class ValueCriterion extends app.render.Operand {
        public final app.render.Value value;

        public ValueCriterion(app.render.ComparisonOperator operator, app.render.Value value) {
            super(operator, false);
            this.value = value;
        }

        /** Negative, zero or positive as the other value is below, equal to or above this one (same kind only). */
        @Override
        public int indexOf(app.render.Value other) {
            if (value instanceof app.render.NumberValue) {
                return Double.compare(((app.render.NumberValue) other).value, ((app.render.NumberValue) value).value);
            }
            if (value instanceof app.render.BooleanNode) {
                return Boolean.compare(((app.render.BooleanNode) other).getValue3(), ((app.render.BooleanNode) value).getValue3());
            }
            return other == value || other.getValue().equals(value.getValue()) ? 0 : 1;
        }

        @Override
        public boolean matches(app.render.Value other) {
            if (other == null || other.getIndex2() != getKind()) {
                return this.isBooleanLiteral;
            }
            return this.parent.matches(indexOf(other));
        }

        @Override
        public int getKind() {
            return value.getIndex2();
        }

        @Override
        public boolean canApply(app.render.ScriptCursor cursor, app.render.Value other) {
            return matches(other);
        }

        /** An empty cell matches only "<>" (it is not the value). */
        @Override
        public boolean isNullable(app.render.Value other) {
            return this.isBooleanLiteral;
        }

        @Override
        public app.render.Value getResult() {
            return value;
        }
    }
}

