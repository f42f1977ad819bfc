/*
 * Accumulates a count and a scale over numeric inputs and returns factorial(count) divided by
 * scale. Each input is truncated to an int step, which adds step to count and multiplies scale by
 * factorial(step). Inputs 2 and 3, for example, leave count 5 and scale factorial(2) *
 * factorial(3).
 */
package app.render;

public final class MultinomialAccumulator extends ValueCoercer {
    public int count = 0;
    public double scale = 1.0;

    @Override
    public final Value emptyValue() {
        return BooleanNode.FALSE;
    }

    @Override
    public final Value fromDoubleAt(double number, int times) {
        int step = (int)number;
        // A step of 0, for example from 0.7 truncated, returns BooleanNode.FALSE and leaves count
        // and scale unchanged; accumulating calls return null.
        if(step == 0) {
            return BooleanNode.FALSE;
        }

        // A times above 1 applies the step that many times; 1 or less, including 0, applies it
        // once.
        if(times > 1) {
            do {
                this.count += step;
                this.scale *= android.support.v4.media.e_2.factorial(step);
            }
            while(--times != 0);
        }
        else {
            this.count += step;
            this.scale *= android.support.v4.media.e_2.factorial(step);
        }

        return null;
    }

    @Override
    public final Value fromIntAt(int index) {
        return BooleanNode.FALSE;
    }

    @Override
    public final boolean isTruthy() {
        return true;
    }

    @Override
    public final Value getResult() {
        return new NumberValue(android.support.v4.media.e_2.factorial(this.count) / this.scale);
    }

    @Override
    public final Value fromDouble(double number) {
        int step = (int)number;
        if(step == 0) {
            return BooleanNode.FALSE;
        }

        this.count += step;
        this.scale *= android.support.v4.media.e_2.factorial(step);
        return null;
    }

    public MultinomialAccumulator() {
        super(false, true, false);
    }
}
