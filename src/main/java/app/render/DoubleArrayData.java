/*
 * Wraps a double array as a value sequence and builds new sequences from prefixes of it, picking
 * the narrowest storage the data allows. slice, insert and concat each join this array's first
 * numbers with other values, ahead of or behind them as extend chooses, and can return an
 * IntArrayValue when every kept number is an exact int (under extra conditions each method
 * checks), a DoubleArrayData when all are numbers, and Formattable elements otherwise. The
 * repeated test (double)(int)v == v decides integerness: 2.0 passes, 2.5 fails, NaN fails, and 3e9
 * fails because the int cast saturates at Integer.MAX_VALUE.
 */
package app.render;

import java.util.Arrays;

import app.util.StringUtils;

public final class DoubleArrayData implements ValueSequence {
    
    /**
     * Held by reference: the constructor keeps the caller's array as given, so later writes to it
     * by the caller or through this public field show in this object and in any subArray call that
     * returns this.
     */
    public final double[] values;

    public DoubleArrayData(double[] array) {
        this.values = array;
    }

    @Override
    public final int size() {
        return values.length;
    }

    /**
     * Tag read by concat on the other side: this class's own concat treats offset 1 as a
     * DoubleArrayData and casts the other sequence to it.
     */
    @Override
    public final int getOffset() {
        return 1;
    }

    @Override
    public final Object getData() {
        return values;
    }

    /**
     * Boxes a fresh NumberValue on each call, so two reads of one index give distinct objects with
     * the same number.
     */
    @Override
    public final Formattable getElement(int index) {
        return new NumberValue(values[index]);
    }

    /**
     * Appends the raw double through StringBuilder.append(double), so whole values print with a
     * fraction, e.g. 3.0 rather than 3.
     */
    @Override
    public final void appendTo(int index, StringBuilder sb, FormulaTextBuilder formulaTextBuilder) {
        sb.append(values[index]);
    }

    /**
     * Always reads from the start of this array whatever argIndex is: element i lands in
     * args[argIndex + i], which lets concat place this array's prefix at either end of a shared
     * target.
     */
    @Override
    public final void copyInto(Formattable[] args, int argIndex, int valueCount) {
        for (int i = 0; i < valueCount; i++) {
            args[argIndex + i] =
                    new NumberValue(values[0 + i]);
        }
    }

    @Override
    public final ValueSequence subArray(int index, int size) {
        // The full range returns this same object rather than a copy; any other range copies, e.g.
        // subArray(1, 2) on {1, 2, 3} gives a new {2, 3}.
        if (index == 0 && size == values.length) {
            return this;
        }

        double[] newValues = new double[size];
        System.arraycopy(values, index, newValues, 0, size);
        return new DoubleArrayData(newValues);
    }

    /**
     * Builds a sequence of length index + values2 from this array's first index numbers and the
     * first values2 entries of values; extend puts this prefix first, otherwise the new entries go
     * first. Example: {1.0, 2.0, 3.5} with index 2, one integral number 4 and extend true passes
     * every int check and yields IntArrayValue {1, 2, 4}; with index 3 the int route is off from
     * the start and the result is DoubleArrayData {1.0, 2.0, 3.5, 4.0}.
     */
    @Override
    public final ValueSequence slice(int index, Formattable[] values, int values2, boolean extend) {
        // Integer storage is only tried while the kept prefix is shorter than this array.
        boolean scalarValue = index < this.values.length;
        // Entries reporting isHidden are read as NumberValue and only update the integer flag; the
        // first entry that is not hidden ends the scan, and the whole result is then built as
        // Formattable elements.
        for (int i = 0; i < values2; i++) {
            if (values[i].isHidden()) {
                if (scalarValue && !((NumberValue) values[i]).isInteger()) {
                    scalarValue = false;
                }
                continue;
            }
            int argCount = values2 - 0;
            int newArgCount = index + 0;
            // Prefix numbers are boxed into NumberValue so they can sit beside the incoming
            // entries, which are copied by reference.
            Formattable[] newArg = new Formattable[newArgCount + argCount];
            if(extend) {
                for (int j = 0; j < index; j++) {
                    newArg[j + 0] = new NumberValue(this.values[j]);
                }
                System.arraycopy(values, 0, newArg, 0 + index, argCount);
            } else {
                System.arraycopy(values, 0, newArg, 0, argCount);
                for (int j = 0; j < index; j++) {
                    newArg[ (argCount - 0) + j] = new NumberValue(this.values[j]);
                }
            }
            return new ArrayValue(newArg);
        }
        // Every incoming entry was a number here; the prefix of this array must also hold exact
        // ints before int storage is used.
        if (scalarValue) {
            for (int j = 0; j < index; j++) {
                if ((double)((int)this.values[j]) != this.values[j]) {
                    scalarValue = false;
                    break;
                }
            }
            if (scalarValue) {
                int[] intValues = new int[index + values2];
                if (extend) {
                    for (int j = 0; j < index; ++j) {
                        intValues[j] = (int)this.values[j];
                    }
                    for (int j = 0; j < values2; ++j) {
                        intValues[index + j] = (int)((NumberValue) values[j]).value;
                    }
                } else {
                    for (int j = 0; j < values2; ++j) {
                        intValues[j] = (int)((NumberValue) values[j]).value;
                    }
                    for (int j = 0; j < index; ++j) {
                        intValues[values2 + j] = (int)this.values[j];
                    }
                }

                return new IntArrayValue(intValues);
            }
        }

        // Fallback when a kept number has a fraction or the int route was ruled out: same layout,
        // kept as doubles.
        double[] doubleValues = new double[index + values2];
        if (extend) {
            System.arraycopy(this.values, 0, doubleValues, 0, index);
            for (int j = 0; j < values2; ++j) {
                doubleValues[index + j] = ((NumberValue) values[j]).value;
            }
        } else {
            for (int j = 0; j < values2; ++j) {
                doubleValues[j] = ((NumberValue) values[j]).value;
            }
            System.arraycopy(this.values, 0, doubleValues, values2, index);
        }

        return new DoubleArrayData(doubleValues);
    }

    /**
     * Builds a sequence of length index + value from this array's first index numbers plus value
     * copies of varNumber, the copies after the prefix when extend is true and before it
     * otherwise. A varNumber that is not hidden forces Formattable storage; a hidden one is read
     * as NumberValue. Example: {1.0, 2.0, 5.0}, index 2, varNumber 7, value 3, extend false gives
     * IntArrayValue {7, 7, 7, 1, 2}.
     */
    @Override
    public final ValueSequence insert(int index, Formattable varNumber, int value, boolean extend) {
        if (!varNumber.isHidden()) {
            // The same varNumber object fills every copy slot; only the prefix numbers are boxed
            // anew.
            Formattable[] newValues = new Formattable[index + 0 + value];
            if(extend) {
                for (int i = 0; i < index; i++) {
                    NumberValue numberValue = new NumberValue(this.values[i]);
                    newValues[i  + 0 ] = numberValue;
                }
                if (value > 1) {
                    Arrays.fill(newValues, newValues.length - value, newValues.length, varNumber);
                } else {
                    newValues[newValues.length - 1] = varNumber;
                }
            } else {
                if (value > 1) {
                    Arrays.fill(newValues, 0, value, varNumber);
                } else {
                    newValues[0] = varNumber;
                }

                for (int i = 0; i < index; ++i) {
                    newValues[value + i] = new NumberValue(this.values[i]);
                }
            }
            return new ArrayValue(newValues);
        }

        // Int storage needs a partial prefix, an integral varNumber and a prefix of exact ints;
        // failing any of these falls through to doubles.
        if (index < this.values.length) {
            NumberValue number = (NumberValue) varNumber;
            if (number.isInteger()) {
                boolean allIntegers = true;
                for (int i = 0; i < index; ++i) {
                    if ((double)((int)this.values[i]) != this.values[i]) {
                        allIntegers = false;
                        break;
                    }
                }
                if (allIntegers) {
                    int[] intValues = new int[index + value];
                    if(extend) {
                        for (int i = 0; i < index; ++i) {
                            intValues[i] = (int)this.values[i];
                        }

                        if (value > 1) {
                            Arrays.fill(intValues, index, index + value, (int) number.value);
                        } else {
                            intValues[index] = (int) number.value;
                        }
                    } else {
                        if (value > 1) {
                            Arrays.fill(intValues, 0, value, (int) number.value);
                        } else {
                            intValues[0] = (int) number.value;
                        }

                        for (int i = 0; i < index; ++i) {
                            intValues[value + i] = (int) this.values[i];
                        }
                    }
                    return new IntArrayValue(intValues);
                }
            }
        }

        // Double fallback: same layout as the int branch, with the prefix copied in bulk.
        double[] doubleValues = new double[index + value];
        if(extend) {
            System.arraycopy(this.values, 0, doubleValues, 0, index);
            NumberValue number = (NumberValue) varNumber;
            if (value > 1) {
                Arrays.fill(doubleValues, index, index + value, number.value);
            } else {
                doubleValues[index] = number.value;
            }
        } else {
            NumberValue number = (NumberValue) varNumber;
            if (value > 1) {
                Arrays.fill(doubleValues, 0, value, number.value);
            } else {
                doubleValues[0] = number.value;
            }
            System.arraycopy(this.values, 0, doubleValues, value, index);
        }
        return new DoubleArrayData(doubleValues);
    }

    /**
     * Returns the element autoboxed as a Double.
     */
    @Override
    public final Object evaluate(int index, ScriptCursor cursor) {
        return values[index];
    }

    /**
     * True only for a hidden value, read as NumberValue, whose number equals the element by ==, so
     * NaN never matches and 0.0 matches -0.0.
     */
    @Override
    public final boolean contains(int index, Formattable varNumber) {
        return varNumber.isHidden() && ((NumberValue) varNumber).value == values[index];
    }

    /**
     * Joins the first firstStart numbers of this array with the first lastEnd entries of other,
     * this prefix first when extend is true and other's entries first otherwise, choosing storage
     * by other.getOffset(). Example: this {1.0, 2.0, 3.0}, firstStart 2, other with offset 0
     * holding int[] {7, 8}, lastEnd 2, extend false: the prefix is integral and shorter than this
     * array, so the result is IntArrayValue {7, 8, 1, 2}.
     */
    @Override
    public final ValueSequence concat(int firstStart, ValueSequence other, int lastEnd, boolean extend) {
        int offset = other.getOffset();
        switch (offset) {
            case 0: {
                // other holds int[] data
                if (firstStart != values.length) {
                    boolean scalarValue = true;
                    for (int i = 0; i < firstStart; ++i) {
                        if ((double)((int)this.values[i]) != this.values[i]) {
                            scalarValue = false;
                            break;
                        }
                    }
                    if (scalarValue) {
                        int[] intValues = new int[firstStart + lastEnd];
                        if(extend) {
                            for (int i = 0; i < firstStart; ++i) {
                                intValues[i] = (int) this.values[i];
                            }
                            System.arraycopy((int[]) other.getData(), 0, intValues, firstStart, lastEnd);
                        } else {
                            System.arraycopy((int[]) other.getData(), 0, intValues, 0, lastEnd);
                            for (int i = 0; i < firstStart; ++i) {
                                intValues[lastEnd + i] = (int) this.values[i];
                            }
                        }
                        return new IntArrayValue(intValues);
                    }
                }

                // Widening path: other's int entries become doubles beside this prefix, used when
                // the whole of this array is kept or its prefix has a fraction.
                double[] doubleValues = new double[firstStart + lastEnd];
                int[] varArray = (int[]) other.getData();
                if(extend) {
                    System.arraycopy(this.values, 0, doubleValues, 0, firstStart);
                    for (int i = 0; i < lastEnd; i++) {
                        doubleValues[firstStart + i] = varArray[i];
                    }
                } else {
                    for (int i = 0; i < lastEnd; ++i) {
                        doubleValues[i] = varArray[i];
                    }
                    System.arraycopy(this.values, 0, doubleValues, lastEnd, firstStart);
                }
                return new DoubleArrayData(doubleValues);
            }
            case 1: {
                // Here int storage needs both sides cut short: keeping all of this array or all of
                // other goes straight to doubles, even when every value is integral.
                if (firstStart != values.length && lastEnd != other.size()) {
                    boolean scalarValue = true;
                    for (int i = 0; i < firstStart; ++i) {
                        if ((double)((int)values[i]) != values[i]) {
                            scalarValue = false;
                            break;
                        }
                    }
                    if (scalarValue) {
                        double[] otherValues = ((DoubleArrayData) other).values;
                        for (int i = 0; i < lastEnd; ++i) {
                            if ((double)((int)otherValues[i]) != otherValues[i]) {
                                scalarValue = false;
                                break;
                            }
                        }
                        if (scalarValue) {
                            int[] intValues = new int[firstStart + lastEnd];
                            if(extend) {
                                for (int i = 0; i < firstStart; ++i) {
                                    intValues[i] = (int)this.values[i];
                                }
                                for (int i = 0; i < lastEnd; ++i) {
                                    intValues[firstStart + i] = (int) otherValues[i];
                                }
                            } else {
                                for (int i = 0; i < lastEnd; ++i) {
                                    intValues[i] = (int) otherValues[i];
                                }
                                for (int i = 0; i < firstStart; ++i) {
                                    intValues[lastEnd + i] = (int) this.values[i];
                                }
                            }
                            return new IntArrayValue(intValues);
                        }
                    }
                }

                // Both sides are double arrays, so plain bulk copies suffice.
                double[] doubleValues = new double[firstStart + lastEnd];
                if(extend) {
                    System.arraycopy(this.values, 0, doubleValues, 0, firstStart);
                    System.arraycopy(((DoubleArrayData) other).values, 0, doubleValues, firstStart, lastEnd);
                } else {
                    System.arraycopy(((DoubleArrayData) other).values, 0, doubleValues, 0, lastEnd);
                    System.arraycopy(this.values, 0, doubleValues, lastEnd, firstStart);
                }
                return new DoubleArrayData(doubleValues);
            }
            default: {
                // Any other kind of sequence, or offset 3 whose first element is not hidden, is
                // merged through copyInto into Formattable elements.
                if (offset != 3 || !other.getElement(0).isHidden()) {
                    Formattable[] elements = new Formattable[firstStart + lastEnd];
                    if(extend) {
                        copyInto(elements, 0, firstStart);
                        other.copyInto(elements, firstStart, lastEnd);
                    } else {
                        other.copyInto(elements, 0, lastEnd);
                        copyInto(elements, lastEnd, firstStart);
                    }
                    // When all of other's entries are used the elements are wrapped in an
                    // ArrayValue; a partial take goes through sequenceOf with the total length
                    // firstStart + lastEnd.
                    if (lastEnd == other.size()) {
                        return new ArrayValue(elements);
                    }
                    return android.support.v4.media.e_2.sequenceOf(0, firstStart + lastEnd, null, elements);
                }

                // other repeats a single number
                double scalar = ((NumberValue) other.getElement(0)).value;
                // Int storage here needs a partial prefix, a scalar with no fraction and a prefix
                // of exact ints; e.g. scalar 4.0 with prefix {1.0, 2.0}, lastEnd 3 and extend true
                // gives {1, 2, 4, 4, 4}.
                if (firstStart != this.values.length) {
                    int intScalar = (int) scalar;
                    if (scalar == intScalar) {
                        boolean scalarValue = true;
                        for (int i = 0; i < firstStart; ++i) {
                            if ((double)((int)this.values[i]) != this.values[i]) {
                                scalarValue = false;
                                break;
                            }
                        }
                        if (scalarValue) {
                            int[] intValues = new int[firstStart + lastEnd];
                            if(extend) {
                                for (int i = 0; i < firstStart; ++i) {
                                    intValues[i] = (int)this.values[i];
                                }
                                Arrays.fill(intValues, firstStart, firstStart + lastEnd, intScalar);
                            } else {
                                Arrays.fill(intValues, 0, lastEnd, intScalar);
                                for (int i = 0; i < firstStart; ++i) {
                                    intValues[lastEnd + i] = (int) this.values[i];
                                }
                            }
                            return new IntArrayValue(intValues);
                        }
                    }
                }

                // Double fallback fills lastEnd slots with the scalar next to the copied prefix.
                double[] doubleValues = new double[firstStart + lastEnd];
                if(extend) {
                    System.arraycopy(this.values, 0, doubleValues, 0, firstStart);
                    Arrays.fill(doubleValues, firstStart, firstStart + lastEnd, scalar);
                } else {
                    Arrays.fill(doubleValues, 0, lastEnd, scalar);
                    System.arraycopy(this.values, 0, doubleValues, lastEnd, firstStart);
                }
                return new DoubleArrayData(doubleValues);
            }
        }
    }

    /**
     * Short debug form: one element prints as [v]; otherwise the length, then $[ with all elements
     * when fewer than five, else only first and last. Example: {1.0, 2.0} prints 2$[1.0,2.0] and
     * six elements 1 to 6 print 6$[1.0,...,6.0].
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(32);
        if (values.length == 1) {
            sb.append('[').append(values[0]);
        } else {
            sb.append(values.length);
            sb.append("$[");
            if (values.length < 5) {
                sb.append(values[0]);
                for (int i = 1; i < values.length; i++) {
                    sb.append(',').append(values[i]);
                }
            } else {
                sb.append(values[0]);
                sb.append(",...,");
                sb.append(values[values.length - 1]);
            }
        }
        sb.append(']');
        return StringUtils.stringOf(sb);
    }

    /**
     * Copies copyCount doubles starting at varNumber into startIndex beginning at varNumber2 and
     * reports the count as a NumberValue; e.g. copying 3 from index 1 of {0, 1, 2, 3, 4} writes 1,
     * 2, 3 and returns 3.
     */
    @Override
    public final Formattable computeValues(int varNumber, double[] startIndex, int varNumber2, int copyCount, ScriptCursor cursor, CellFlags cellFlags) {
        System.arraycopy(values, varNumber, startIndex, varNumber2, copyCount);
        return new NumberValue(copyCount);
    }
}
