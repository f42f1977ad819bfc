package app.render;

/**
 * Builds the compact range of a cursor whose slots hold only the two boolean values: the slots go
 * into a packed BoolVector read through a SpanCursor, the majority value standing for every
 * position outside the slots.
 */
public final class RangeFactory {

    private RangeFactory() {
    }

    /**
     * items holds minorityCount slots of minority, the others (and empty slots) count as majority.
     * Position i of the span reads slot i + offset; vertical runs the span down a column.
     */
    public static CellRangeView createTwoValued(Formattable[] items, BooleanNode minority, BooleanNode majority, int kind,
            int minorityCount, int length, int offset, int span, boolean vertical, int lastIndex, boolean adjustable) {
        boolean majorityBit = majority.getValue3();
        BitArray bits = BitArray.create(length);
        // Every position starts as majority, so empty slots and slots holding other values read
        // majority.
        bits.setRange(0, length, majorityBit);
        // The scan stops once all minorityCount minority slots are found. The remaining positions
        // keep the majority bit.
        for (int i = 0; i < length && minorityCount > 0; i++) {
            // Slots are compared by identity, so only the same minority instance matches.
            if (items[i] == minority) {
                bits.set(i, !majorityBit);
                minorityCount--;
            }
        }
        return new SpanCursor(new BoolVector(bits), vertical, offset, span, kind, majority, lastIndex, adjustable, false);
    }
}
