/*
 * Numeric array sequence backed by an int array; getOffset reports tag 0 so other sequences can
 * recognise its storage. concat, slice and insert each build a new sequence and pick the narrowest
 * storage that fits. The result stays int-backed while every value is integral, becomes
 * DoubleArrayData once a fraction appears, and becomes an ArrayValue of Formattable elements when
 * a non-numeric value is involved. Element access boxes ints as NumberValue or Double on demand.
 */
package app.render;

import app.util.StringUtils;

public final class IntArrayValue implements ValueSequence {
    /**
     * Returned as-is by getData.
     */
    public final int[] values;

    public IntArrayValue(int[] values) {
        this.values = values;
    }

    // -------- ValueSequence API --------

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object evaluate(int index, ScriptCursor ctx) {
        // Returned as a boxed Double, so callers see doubles even though storage is int.
        return (double) values[index];
    }

    @Override
    public Object getData() {
        return values;
    }

    @Override
    public int getOffset() {
        // concat reads this as a storage tag: 0 for int[] data, 1 for double[] data.
        return 0;
    }

    @Override
    public Formattable getElement(int index) {
        return new NumberValue(values[index]);
    }

    @Override
    public ValueSequence concat(int arraySize, ValueSequence other, int otherSize, boolean insertAtStart) {
        // arraySize elements of this are joined with otherSize elements of other, and
        // insertAtStart true places this first. With values {1,2} and int-backed {3}, true gives
        // {1,2,3} and false gives {3,1,2}.
        if (other.getOffset() == 0) {
            // other is also int-backed contiguous
            int[] otherData = (int[]) other.getData();
            int totalLen = arraySize + otherSize;
            int[] combined = new int[totalLen];
            if (insertAtStart) {
                System.arraycopy(values, 0, combined, 0, arraySize);
                System.arraycopy(otherData, 0, combined, arraySize, otherSize);
            } else {
                System.arraycopy(otherData, 0, combined, 0, otherSize);
                System.arraycopy(values, 0, combined, otherSize, arraySize);
            }
            return new IntArrayValue(combined);
        }

        // double-backed: may hold fractional values
        if (other.getOffset() == 1) {
            // When only part of other is taken, try to stay in the int domain
            if (otherSize != other.size()) {
                // Only a partial take of a double-backed sequence is checked for integral values.
                // Taking {2.0, 4.0} stays int, while {2.0, 2.5} stops at 2.5 and moves to double;
                // a full take always goes to double.
                double[] otherData = (double[]) other.getData();
                boolean allIntegral = true;
                for (int i = 0; i < otherSize; i++) {
                    if (otherData[i] != (int) otherData[i]) {
                        allIntegral = false;
                        break;
                    }
                }
                if (allIntegral) {
                    int totalLen = arraySize + otherSize;
                    int[] combined = new int[totalLen];
                    if (insertAtStart) {
                        System.arraycopy(values, 0, combined, 0, arraySize);
                        for (int i = 0; i < otherSize; i++) {
                            combined[arraySize + i] = (int) otherData[i];
                        }
                    } else {
                        for (int i = 0; i < otherSize; i++) {
                            combined[i] = (int) otherData[i];
                        }
                        System.arraycopy(values, 0, combined, otherSize, arraySize);
                    }
                    return new IntArrayValue(combined);
                }
            }

            // Upgrade to double
            int totalLen = arraySize + otherSize;
            double[] combined = new double[totalLen];
            if (insertAtStart) {
                for (int i = 0; i < arraySize; i++) combined[i] = values[i];
                System.arraycopy((double[]) other.getData(), 0, combined, arraySize, otherSize);
            } else {
                System.arraycopy((double[]) other.getData(), 0, combined, 0, otherSize);
                for (int i = 0; i < arraySize; i++) combined[otherSize + i] = values[i];
            }
            return new DoubleArrayData(combined);
        }

        // General fallback: convert both to Formattable arrays
        Formattable[] combined = new Formattable[arraySize + otherSize];
        if (insertAtStart) {
            copyInto(combined, 0, arraySize);
            other.copyInto(combined, arraySize, otherSize);
        } else {
            other.copyInto(combined, 0, otherSize);
            copyInto(combined, otherSize, arraySize);
        }
        // A full take of other becomes a plain ArrayValue, and a partial one goes through the
        // sequenceOf helper with the combined length.
        if (otherSize == other.size()) {
            return new ArrayValue(combined);
        }
        return android.support.v4.media.e_2.sequenceOf(0, arraySize + otherSize, null, combined);
    }

    @Override
    public ValueSequence slice(int count, Formattable[] extra, int containerSize, boolean insertAtStart) {
        // Check if any extra element is non-numeric
        boolean allInt = true;
        // Elements with isHidden() true are treated as NumberValue, and the first one that is not
        // ends the scan and boxes everything into an ArrayValue. An empty extra array leaves
        // allInt true.
        for (int i = 0; i < containerSize; i++) {
            if (extra[i].isHidden()) {
                NumberValue n = (NumberValue) extra[i];
                // allInt flips only once, on the first non-integer number, but the loop keeps
                // going to look for non-numeric elements.
                if (allInt && !n.isInteger()) {
                    allInt = false;
                }
            } else {
                // Non-numeric - fall back to ArrayValue
                int totalLen = count + containerSize;
                Formattable[] combined = new Formattable[totalLen];
                if (insertAtStart) {
                    for (int j = 0; j < count; j++) {
                        combined[j] = new NumberValue(values[j]);
                    }
                    System.arraycopy(extra, 0, combined, count, containerSize);
                } else {
                    System.arraycopy(extra, 0, combined, 0, containerSize);
                    for (int j = 0; j < count; j++) {
                        combined[containerSize + j] = new NumberValue(values[j]);
                    }
                }
                return new ArrayValue(combined);
            }
        }

        if (allInt) {
            // All integers - stay in int domain
            int totalLen = count + containerSize;
            int[] combined = new int[totalLen];
            if (insertAtStart) {
                for (int i = 0; i < count; i++) {
                    combined[i] = values[i];
                }
                for (int i = 0; i < containerSize; i++) {
                    // The cast is exact here because every number seen passed isInteger.
                    combined[count + i] = (int) ((NumberValue) extra[i]).value;
                }
            } else {
                for (int i = 0; i < containerSize; i++) {
                    combined[i] = (int) ((NumberValue) extra[i]).value;
                }
                for (int i = 0; i < count; i++) {
                    combined[containerSize + i] = values[i];
                }
            }
            return new IntArrayValue(combined);
        }

        // Has fractional values - upgrade to double
        int totalLen = count + containerSize;
        double[] combined = new double[totalLen];
        if (insertAtStart) {
            for (int i = 0; i < count; i++) {
                combined[i] = values[i];
            }
            for (int i = 0; i < containerSize; i++) {
                combined[count + i] = ((NumberValue) extra[i]).value;
            }
        } else {
            for (int i = 0; i < containerSize; i++) {
                combined[i] = ((NumberValue) extra[i]).value;
            }
            for (int i = 0; i < count; i++) {
                combined[containerSize + i] = values[i];
            }
        }
        return new DoubleArrayData(combined);
    }

    @Override
    public ValueSequence insert(int count, Formattable value, int n, boolean insertAtStart) {
        // Joins n copies of value with count of this array's values. Values {7}, value 2.5, n 3
        // and insertAtStart true give {7.0, 2.5, 2.5, 2.5} as DoubleArrayData.
        if (value.isHidden()) {
            NumberValue nv = (NumberValue) value;
            if (nv.isInteger()) {
                // All ints - stay in int domain
                int[] combined = new int[count + n];
                if (insertAtStart) {
                    System.arraycopy(values, 0, combined, 0, count);
                    // Arrays.fill covers n > 1; with one copy, a single slot is written.
                    if (n > 1) {
                        java.util.Arrays.fill(combined, count, count + n, (int) nv.value);
                    } else {
                        combined[count] = (int) nv.value;
                    }
                } else {
                    if (n > 1) {
                        java.util.Arrays.fill(combined, 0, n, (int) nv.value);
                    } else {
                        combined[0] = (int) nv.value;
                    }
                    System.arraycopy(values, 0, combined, n, count);
                }
                return new IntArrayValue(combined);
            }

            // Double-valued - upgrade
            double[] combined = new double[count + n];
            if (insertAtStart) {
                for (int i = 0; i < count; i++) combined[i] = values[i];
                if (n > 1) {
                    java.util.Arrays.fill(combined, count, count + n, nv.value);
                } else {
                    combined[count] = nv.value;
                }
            } else {
                if (n > 1) {
                    java.util.Arrays.fill(combined, 0, n, nv.value);
                } else {
                    combined[0] = nv.value;
                }
                for (int i = 0; i < count; i++) combined[n + i] = values[i];
            }
            return new DoubleArrayData(combined);
        }

        // Non-numeric - fall back to Formattable array
        Formattable[] combined = new Formattable[count + n];
        if (insertAtStart) {
            for (int i = 0; i < count; i++) combined[i] = new NumberValue(values[i]);
            if (n > 1) {
                java.util.Arrays.fill(combined, count, count + n, value);
            } else {
                combined[count + n - 1] = value;
            }
        } else {
            if (n > 1) {
                java.util.Arrays.fill(combined, 0, n, value);
            } else {
                combined[0] = value;
            }
            for (int i = 0; i < count; i++) combined[n + i] = new NumberValue(values[i]);
        }
        return new ArrayValue(combined);
    }

    @Override
    public ValueSequence subArray(int from, int to) {
        // The full range returns this same object rather than a copy.
        if (from == 0 && to == values.length) {
            return this;
        }
        int[] sub = new int[to];
        System.arraycopy(values, from, sub, 0, to);
        return new IntArrayValue(sub);
    }

    @Override
    public void copyInto(Formattable[] target, int startIndex, int count) {
        // Fills target from startIndex with count boxed values, always taken from the start of
        // this array.
        for (int i = 0; i < count; i++) {
            target[startIndex + i] = new NumberValue(values[0 + i]);
        }
    }

    @Override
    public boolean contains(int index, Formattable value) {
        // Matches only numeric values equal to the element at index; any other value gives false
        // without a cast.
        return value.isHidden() && ((NumberValue) value).value == values[index];
    }

    @Override
    public Formattable computeValues(int offset, double[] results, int resultOffset, int count, ScriptCursor ctx, CellFlags cellFlags) {
        // Copies count values starting at offset into results as doubles and returns the count as
        // a NumberValue.
        for (int i = 0; i < count; i++) {
            results[resultOffset + i] = values[offset + i];
        }
        return new NumberValue(count);
    }

    @Override
    public void appendTo(int index, StringBuilder sb, FormulaTextBuilder context) {
        sb.append(values[index]);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        // One element prints as [5]. Otherwise the output is the length, then $[, then all values
        // for fewer than 5 elements ({1,2,3} gives 3$[1,2,3]) or just the first and last for
        // longer ones (7$[1,...,9]).
        if (values.length == 1) {
            sb.append('[');
            sb.append(values[0]);
        } else {
            sb.append(values.length);
            sb.append("$[");
            if (values.length < 5) {
                sb.append(values[0]);
                for (int i = 1; i < values.length; i++) {
                    sb.append(',');
                    sb.append(values[i]);
                }
            } else {
                sb.append(values[0]);
                sb.append(",...,");
                sb.append(values[values.length - 1]);
            }
        }
        sb.append(']');
        return StringUtils.asString(sb);
    }
}
