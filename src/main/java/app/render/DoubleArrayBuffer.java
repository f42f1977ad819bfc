/*
 * Gathers doubles in a growable array. capacity counts the filled slots, and values.length is the
 * space allocated. Every value method appends and returns null, and the repeat, zero and empty
 * variants all go through fromDoubleAt or fromDouble.
 */
package app.render;

import java.util.Arrays;

public class DoubleArrayBuffer extends ValueCoercer {
    public int capacity;
    public double[] values;

    @Override // app.render.Coercible
    public Formattable getResult() {
        return null;
    }

    @Override // app.render.ValueCoercer
    public final Formattable fromDoubleAt(double n, int repeatCount) {
        if (this.capacity + repeatCount > this.values.length) {
            // Grows by the largest of repeatCount, 32 and half the filled count: with 100 filled
            // and 10 to add, the new size is 100 + 50 = 150.
            int newSize = Math.max(repeatCount, Math.max(32, this.capacity >> 1)) + this.capacity;
            double[] temp = new double[newSize];
            System.arraycopy(this.values, 0, temp, 0, this.capacity);
            this.values = temp;
        }
        // A count of 1 or less still takes the single-append path and adds one value.
        if (repeatCount > 1) {
            Arrays.fill(this.values, this.capacity, this.capacity + repeatCount, n);
            this.capacity += repeatCount;
            return null;
        }
        double[] dArr = this.values;
        int i = this.capacity;
        this.capacity = i + 1;
        dArr[i] = n;
        return null;
    }

    public DoubleArrayBuffer(int capacity, boolean checkCapacity, boolean disposePrevious) {
        super(checkCapacity, false, disposePrevious);
        this.capacity = 0;
        this.values = new double[capacity];
    }

    @Override // app.render.ValueCoercer
    public final Formattable fromDouble(double n) {
        if (this.capacity == this.values.length) {
            // Grows by the larger of 32 and half the filled count, so 40 full slots become 72 and
            // an empty zero-length array becomes 32.
            int newSize = Math.max(32, this.capacity >> 1) + this.capacity;
            double[] temp = new double[newSize];
            System.arraycopy(this.values, 0, temp, 0, this.capacity);
            this.values = temp;
        }
        double[] dArr = this.values;
        int i = this.capacity;
        this.capacity = i + 1;
        dArr[i] = n;
        return null;
    }

    @Override // app.render.ValueCoercer
    public final Formattable fromIntAt(int repeatCount) {
        // Appends repeatCount zeros.
        fromDoubleAt(0.0d, repeatCount);
        return null;
    }

    @Override // app.render.ValueCoercer
    public final boolean isTruthy() {
        return false;
    }

    @Override // app.render.ValueCoercer
    public final Formattable emptyValue() {
        fromDouble(0.0d);
        return null;
    }
}
