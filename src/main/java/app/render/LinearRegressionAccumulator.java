/*
 * Keeps running sums over pairs of numbers and derives an intercept, a slope or a forecast from
 * them, picked by a function id. Points are added through pointAt or pointAtIndex, and origin
 * computes the result afterwards. The sums only grow, so one instance serves one calculation.
 */
package app.render;

public final class LinearRegressionAccumulator implements PointFactory
{
    public final int functionId;
    public final ScriptCursor dataRange;
    public final Value argument;
    public double sumY;
    public double sumX;
    public double sumXY;
    public double sumXX;
    public int count;

    public LinearRegressionAccumulator(int function, ScriptCursor dataRange, Value arg)
    {
        this.sumY = 0.0;
        this.sumX = 0.0;
        this.sumXY = 0.0;
        this.sumXX = 0.0;
        this.count = 0;
        this.functionId = function;
        this.dataRange = dataRange;
        this.argument = arg;
    }

    @Override
    public final Value pointAt(double arg2, double arg4)
    {
        this.count += 1;
        this.sumX += arg2;
        this.sumY += arg4;
        this.sumXY += arg2*arg4;
        // This squares the second argument, which origin treats as the independent variable; sumY
        // and sumXX hold its sum and its sum of squares.
        this.sumXX += arg4*arg4;
        return null;
    }

    // Adds the same point "count" times.
    @Override
    public final Value pointAtIndex(double sxByCount, double sy, int count)
    {
        // Same as count calls of pointAt with one pair; e.g. (2, 3) three times adds 6 to sumX, 18
        // to sumXY, 9 to sumY and 27 to sumXX.
        this.count = count + this.count;
        sxByCount *= count;
        double sxxByCount = count;
        this.sumX = sxByCount + this.sumX;
        this.sumXY = sxByCount*sy + this.sumXY;
        this.sumY = sy * sxxByCount + this.sumY;
        this.sumXX = sy * sxxByCount * sy + this.sumXX;
        return null;
    }

    @Override
    public final Value blank()
    {
        return ErrorConstant.DIV_0;
    }

    @Override
    public final Value origin()
    {
        // n·Σb² − (Σb)² for the second argument b; it is zero with no points or when all b are
        // equal.
        double denominator = (this.sumXX*((double)this.count)-this.sumY*this.sumY);
        if (denominator == 0.0)
        {
            return ErrorConstant.DIV_0;
        }
        double slope = (this.sumXY*(((double)this.count))-this.sumX*this.sumY)/denominator;
        switch (this.functionId)
        {
            case 0x137:
                // The mean of the first argument minus slope times the mean of the second.
                return android.support.v4.media.e_2.finiteNumber(this.sumX/((double)this.count)-slope*this.sumY/((double)this.count));
            case 0x13b:
                return android.support.v4.media.e_2.finiteNumber(slope);
            case 0x135:
            case 0x22c:
                double base = android.support.v4.media.d_2.d(this.sumY, slope, (double)this.count, this.sumX/((double)this.count));
                double[] values = new double[1];
                // Reads the extra argument as one number; any error returned is passed through
                // unchanged.
                ErrorConstant error = android.support.v4.media.e_2.readNumbers(new Value[]{this.argument}, this.dataRange, 0, values, 7);
                if (error != null)
                {
                    return error;
                }
                else
                {
                    return android.support.v4.media.e_2.finiteNumber(slope*values[0]+base);
                }
            default:
                // Any other id is a caller error.
                throw new WorkbookException("Invalid function in FORECAST algorithm.", 7);
        }
    }
}
