/*
 * Accumulates an arithmetic mean one value at a time without storing the values. Each fromX call
 * updates count and mean in place and returns null, and getResult reads the outcome.
 */
package app.render;

public final class RunningMean extends ValueCoercer {
    public int count = 0;
    public double mean = 0.0D;

    @Override
    public final Formattable emptyValue() {
        // An empty value counts as zero: count 2 with mean 6 becomes mean 6*2/3 = 4 with count 3.
        if (this.count > 0 && this.mean != 0.0D) {
            this.mean *= (double)this.count / (double)(this.count + 1);
        }

        ++this.count;
        return null;
    }

    @Override
    public final Formattable fromDouble(double value) {
        ++this.count;
        this.mean += (value - this.mean) / (double)this.count;
        return null;
    }

    // merges n occurrences of value into the mean
    @Override
    public final Formattable fromDoubleAt(double value, int n) {
        this.mean = this.mean * ((double)this.count / (double)(this.count + n)) + value * ((double)n / (double)(this.count + n));
        this.count += n;
        return null;
    }

    // n empty values count as zeros
    @Override
    public final Formattable fromIntAt(int n) {
        if (this.count > 0 && this.mean != 0.0D) {
            this.mean *= (double)this.count / (double)(this.count + n);
        }

        this.count += n;
        return null;
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Formattable getResult() {
        // With nothing counted the mean is undefined, so a divide-by-zero error value is returned
        // instead of a number.
        return this.count < 1 ? ErrorConstant.DIV_0 : new NumberValue(this.mean);
    }

    public RunningMean(boolean first, boolean second) {
        super(first, false, second);
    }
}
