package script;

public final class NumberValue extends Value {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    /** Zero and NaN are false. */
    @Override
    public Boolean asBoolean() {
        // NaN != 0 holds, so NaN needs its own test to be false.
        return this.value != 0.0d && !Double.isNaN(this.value);
    }
}
