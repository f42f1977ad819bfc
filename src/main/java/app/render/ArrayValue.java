package app.render;

/**
 * Sequence backed by an array of any values; offset 4 tells other sequences the data is a
 * Formattable[] whose elements must each be looked at (0 is int[], 1 double[], 2 bits, 3 one
 * repeated value).
 */
public final class ArrayValue implements ValueSequence {
    public final Formattable[] values;

    public ArrayValue(Formattable[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object evaluate(int index, ScriptCursor ctx) {
        // Each element is asked for its own value, since offset 4 means no shared layout.
        return values[index].getCellValue(ctx);
    }

    @Override
    public Object getData() {
        return values;
    }

    @Override
    public int getOffset() {
        return 4;
    }

    @Override
    public Formattable getElement(int index) {
        return values[index];
    }

    @Override
    public ValueSequence concat(int arraySize, ValueSequence other, int otherSize, boolean insertAtStart) {
        // As in the other sequences, insertAtStart puts this sequence first.
        Formattable[] combined = new Formattable[arraySize + otherSize];
        // insertAtStart puts this sequence's arraySize elements first, then the other's otherSize
        // elements.
        if (insertAtStart) {
            copyInto(combined, 0, arraySize);
            other.copyInto(combined, arraySize, otherSize);
        } else {
            other.copyInto(combined, 0, otherSize);
            copyInto(combined, otherSize, arraySize);
        }
        return new ArrayValue(combined);
    }

    @Override
    public ValueSequence slice(int count, Formattable[] extra, int containerSize, boolean insertAtStart) {
        // The first count elements of values are joined with the first containerSize of extra. For
        // example, count 2 and containerSize 3 give five elements.
        Formattable[] combined = new Formattable[count + containerSize];
        if (insertAtStart) {
            System.arraycopy(values, 0, combined, 0, count);
            System.arraycopy(extra, 0, combined, count, containerSize);
        } else {
            System.arraycopy(extra, 0, combined, 0, containerSize);
            System.arraycopy(values, 0, combined, containerSize, count);
        }
        return new ArrayValue(combined);
    }

    @Override
    public ValueSequence insert(int count, Formattable value, int n, boolean insertAtStart) {
        // n copies of value go after (insertAtStart) or before the first count elements.
        Formattable[] combined = new Formattable[count + n];
        if (insertAtStart) {
            System.arraycopy(values, 0, combined, 0, count);
            // All n slots hold the same value object, not copies.
            java.util.Arrays.fill(combined, count, count + n, value);
        } else {
            java.util.Arrays.fill(combined, 0, n, value);
            System.arraycopy(values, 0, combined, n, count);
        }
        return new ArrayValue(combined);
    }

    @Override
    public ValueSequence subArray(int from, int length) {
        // As in IntArrayValue the second argument is a length; the whole range is this sequence.
        if (from == 0 && length == values.length) {
            // The whole range returns this sequence itself, sharing the values array rather than
            // copying it.
            return this;
        }
        Formattable[] sub = new Formattable[length];
        System.arraycopy(values, from, sub, 0, length);
        return new ArrayValue(sub);
    }

    @Override
    public void copyInto(Formattable[] target, int startIndex, int count) {
        // Always copies from the start of values, never from an offset.
        System.arraycopy(values, 0, target, startIndex, count);
    }

    @Override
    public boolean contains(int index, Formattable value) {
        return values[index].isSameAs(value);
    }

    /**
     * Writes the numbers of count elements from offset into results, under the same rules as
     * AbstractView.fillFirst applied to each element: text or a value with no number ends the
     * call with the configured override or error, unless wrap text drops it. Returns the count
     * written as a number.
     */
    @Override
    public Formattable computeValues(int offset, double[] results, int resultOffset, int count, ScriptCursor cursor, CellFlags flags) {
        // Without shrink-to-fit nothing goes into results, and count is returned as if all were
        // written.
        if (!flags.isShrinkToFit()) {
            return new NumberValue(count);
        }
        int written = 0;
        for (int i = 0; i < count; i++) {
            Formattable prev = values[offset + i].getPrevious(cursor);
            if (prev.isText()) {
                if (flags.isIndented()) {
                    Formattable override = flags.getVerticalAlign();
                    // With no vertical-align override, the text value itself is returned.
                    return override != null ? override : prev;
                }
            } else {
                NumberValue number = prev.getBorder(flags.getPatternIndex(), cursor);
                if (number != null) {
                    results[resultOffset + written++] = number.value;
                    continue;
                }
                // An element with no number ends the call only when a horizontal-align override is
                // set.
                if (flags.getHorizontalAlign() != null) {
                    return flags.getHorizontalAlign();
                }
            }
            // Skipped elements still take a slot unless wrap text is on. That slot in results
            // keeps whatever it held, and later numbers land after it.
            if (!flags.isWrapText()) {
                written++;
            }
        }
        return new NumberValue(written);
    }

    @Override
    public void appendTo(int index, StringBuilder sb, FormulaTextBuilder context) {
        values[index].appendTo(sb, context);
    }
}
