package app.render;

/**
 * One threshold of a color scale, data bar or icon set condition: its type (1 max, 2 min, 4
 * percent, 5 percentile, ...), its value (a number, or a formula kept as encoded bytes), and the
 * min and max found in the condition's ranges, cached between evaluations.
 */
public final class ValueAxis {

    public ConditionRule owner;
    public int type;
    public Object value;
    public byte[] formula;
    public boolean reversed;
    /**
     * cachedMax and cachedMin start at the opposite extremes, so the first finite value found
     * replaces both.
     */
    public double cachedMax = -1.7976931348623157E308D;
    public double cachedMin = Double.MAX_VALUE;
    public double binding;
    public Object cachedValue;

    public ValueAxis(ConditionRule owner, int type, Object value) {
        this.owner = owner;
        this.type = type;
        this.value = value;
    }

    /**
     * The threshold's value on the range (a Double): the binding its owner evaluated, kept until
     * the next evaluation clears cachedValue.
     */
    public final Object getBoundary() {
        // A null cachedValue means a new evaluation. The binding is then boxed once and returned
        // until cachedValue is cleared again.
        if (this.cachedValue == null) {
            this.cachedValue = Double.valueOf(this.binding);
        }
        return this.cachedValue;
    }

    public final byte[] getFormula() {
        return this.formula;
    }

    /** The value when it is given as text, otherwise null. */
    public final String getLabel() {
        return this.value instanceof String ? (String) this.value : null;
    }

    public final Object getValues() {
        return this.value;
    }

    public final boolean isEncoded() {
        return this.formula != null;
    }

    public final byte[] getPayload() {
        return this.formula;
    }

    /** Re-encodes the stored formula through the converter, as the other formula holders do. */
    public final void writeTo(FormulaHandler converter) {
        if (this.formula != null) {
            converter.getExtra().value = this;
            // The formula is replaced only when writeBytes returns true; otherwise the old bytes
            // stay.
            if (converter.writeBytes(this.formula, 0, -1)) {
                this.formula = converter.getData();
            }
        }
    }

    /**
     * Copies a threshold into a rule of another book or sheet: type, value and direction, with the
     * formula tokens mapped through map the way the rule's own formulas are.
     */
    public final void copyFrom(ValueAxis source, Bounds map) {
        this.type = source.type;
        // value is shared with source, not copied. A null source formula stays null. owner is not
        // taken from source, so the threshold stays with this rule.
        this.value = source.value;
        this.reversed = source.reversed;
        this.formula = source.formula == null ? null : ParseContext.copyTokens(source.formula, map);
    }
}
