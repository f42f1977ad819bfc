/*
 * Accumulates a count, a sum and a sum of squares from the values fed to it. getResult turns them
 * into a variance over the population (divide by n) or over a sample (divide by n-1). Each
 * callback returns null, so values are only collected here.
 */
package app.render;

public final class VarianceAccumulator extends ValueCoercer {
    public final boolean population;
    public int count = 0;
    public double sumSquares = 0.0D;
    public double sum = 0.0D;

    public VarianceAccumulator(boolean population, boolean iterateAll, boolean forceSerial) {
        super(iterateAll, false, forceSerial);
        this.population = population;
    }

    @Override
    public final Formattable fromDouble(double value) {
        ++this.count;
        // Zero still adds to n but would add nothing to either sum, so skipping it changes no
        // result.
        if (value != 0.0D) {
            this.sum += value;
            this.sumSquares += value * value;
        }

        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        this.count += count;
        if (value != 0.0D) {
            // A value repeated count times adds count*v to sum and count*v*v to sumSquares: 3 at
            // count 2 adds 6 and 18.
            double adjVal = (double)count * value;
            this.sum += adjVal;
            this.sumSquares += value * adjVal;
        }

        return null;
    }

    @Override
    public final Formattable fromIntAt(int count) {
        this.count += count;
        return null;
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Formattable emptyValue() {
        // Empty entries raise n just as zeros would.
        ++this.count;
        return null;
    }

    @Override
    public final Formattable getResult() {
        double var;
        if (this.population) {
            if (this.count <= 0) {
                return ErrorConstant.DIV_0;
            }

            double mean = this.sum / (double)this.count;
            var = this.sumSquares / (double)this.count - mean * mean;
        } else {
            if (this.count <= 1) {
                return ErrorConstant.DIV_0;
            }

            // Sample variance as (sum of squares minus sum squared over n) over n-1: values 1, 2,
            // 3 give (14 - 12) / 2 = 1.
            var = (this.sumSquares - this.sum / (double)this.count * this.sum) / (double)(this.count - 1);
        }

        return new NumberValue(var);
    }
}
