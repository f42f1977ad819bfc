/*
 * Accumulates a geometric mean: positive values are multiplied into product and counted, and
 * getResult takes the count-th root. A value at or below zero, an int, or an empty value yields
 * the NUM error constant.
 */
package app.render;

public final class ProductAggregator extends ValueCoercer {

    public double product;
    public int count;

    public ProductAggregator() {
        super(false, false, false);
        product = 1d;
        count = 0;
    }

    @Override
    public final Value fromDouble(double value) {
        if (value <= 0)
            return ErrorConstant.NUM;
        count++;
        product *= value;
        return null;
    }

    @Override
    public final Value fromDoubleAt(double value, int pos) {
        if (value <= 0)
            return ErrorConstant.NUM;
        // A value repeated pos times counts pos times: 4 at pos 2 multiplies product by 16 and
        // adds 2 to count.
        count += pos;
        if (pos > 1)
            product *= Math.pow(value, pos);
        else
            product *= value;
        return null;
    }

    @Override
    public final Value fromIntAt(int pos) {
        return ErrorConstant.NUM;
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Value emptyValue() {
        return ErrorConstant.NUM;
    }

    @Override
    public final Value getResult() {
        // With nothing counted, the result is the NUM error. Otherwise, for 2 and 8, product 16
        // and count 2 give 16^(1/2) = 4.
        if (count < 1) {
            return ErrorConstant.NUM;
        }
        return new NumberValue(Math.pow(product, 1 / ((double) count)));
    }
}
