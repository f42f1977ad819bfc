/*
 * Accumulates a running total from observed and expected value pairs, then tests values against
 * that total by a comparison code in op. pointAt and pointAtIndex feed the total, and matches and
 * testValue read it. origin passes the finished total and op to ArrayUtils.chiSquareTail.
 */
package app.render;


public final class ThresholdAccumulator implements PointFactory {

    public int op;

    /**
     * Running sum; it starts at zero unless a starting total is given to the constructor.
     */
    public double total = 0;

    public ThresholdAccumulator(int op) {
        this.op = op;
    }

    public ThresholdAccumulator(double total, int op) {
        this.total = total;
        this.op = op;
    }

    @Override
    public Formattable pointAt(double observed, double expected) {
        // A zero expected value returns DIV_0 and leaves total unchanged.
        if (expected == 0) {
            return ErrorConstant.DIV_0;
        } else {
            double tmp = observed - expected;
            total = ExportHelper.scaleAndOffset(tmp, tmp, expected, total);
            return null;
        }
    }

    @Override
    public Formattable pointAtIndex(double observed, double expected, int count) {
        if (expected == 0) {
            return ErrorConstant.DIV_0;
        } else {
            double tmp = observed - expected;
            // Adds (observed - expected)² / expected times count; for 5, 4 and 2 the total grows
            // by 0.25 × 2 = 0.5.
            total += tmp * tmp / expected * count;
        }
        return null;
    }

    public boolean matches(double value) {
        // Codes 1 to 5 and 8 compare value against total, and code 6 always matches. Any other
        // code, such as 7, never matches.
        switch (op) {
        case 2:
            return value > total;
        case 4:
            return value < total;
        case 1:
            return value == total;
        case 3:
            return value >= total;
        case 5:
            return value <= total;
        case 8:
            return value != total;
        case 6:
            return true;
        default:
            return false;
        }
    }

    public boolean testValue(int type, Object value) {
        // The type code decides how value is cast. A value of the wrong class throws
        // ClassCastException, and a null Double or Integer throws on unboxing.
        switch (type) {
        case 14:
            return matches(((Double) value).doubleValue());
        case 16:
            return matches(StreamCopier.toSerial(
                    (ControlPoint) value));
        case 9:
            return matches(((Integer) value).intValue());
        case 3:
        // Types 3 and 18 match without reading value or total.
        case 18:
            return true;
        default:
            return false;
        }
    }

    public double getTotal() {
        return total;
    }

    @Override
    public Formattable blank() {
        return ErrorConstant.NA;
    }

    @Override
    public Formattable origin() {
        return app.arrays.ArrayUtils.chiSquareTail(total, op);
    }
}
