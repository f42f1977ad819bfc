/*
 * Sums (x, y) pairs passed in through the PointFactory calls, which return null, and origin turns
 * those sums into a correlation.
 */
package app.render;

public final class CorrelationAccumulator implements PointFactory {
    public double sumX = 0.0D;
    public double sumY = 0.0D;
    public double sumXY = 0.0D;
    public double sumXX = 0.0D;
    public double sumYY = 0.0D;
    public int count = 0;

    @Override
    public final Formattable pointAt(double x, double y) {
        ++this.count;
        this.sumX += x;
        this.sumY += y;
        this.sumXY += x * y;
        this.sumXX += x * x;
        this.sumYY += y * y;
        return null;
    }

    @Override
    public final Formattable pointAtIndex(double x, double y, int i) {
        // Adds the pair as if it were given i times, so count and every sum grow by weight i.
        this.count += i;
        this.sumX += x * (double)i;
        this.sumXY += x * (double)i * y;
        this.sumXX += x * (double)i * x;
        this.sumY += (double)i * y;
        this.sumYY += (double)i * y * y;
        return null;
    }

    @Override
    public final Formattable blank() {
        return ErrorConstant.DIV_0;
    }

    // Pearson correlation coefficient of the accumulated pairs
    @Override
    public final Formattable origin() {
        double n = this.count;
        double x = this.sumX;
        double y = this.sumY;
        // Example: pairs (1,2), (2,4), (3,6) give numerator 3*28 - 6*12 = 12 and denominator 24*6
        // = 144, so the result is 12/12 = 1; no pairs, or a constant x or y, make the denominator
        // 0 and yield DIV_0.
        double denominator = (this.sumYY * n - y * y) * (this.sumXX * n - x * x);
        return denominator == 0.0D
            ? ErrorConstant.DIV_0
            : new NumberValue((n * this.sumXY - x * y) / Math.sqrt(denominator));
    }
}
