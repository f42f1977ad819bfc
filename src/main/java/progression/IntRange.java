/*
 * Represents an inclusive int range with step 1. Equality and hashing treat every empty range
 * (first > last) as one value, and toString prints "first..last".
 */
package progression;

public final class IntRange extends IntProgression {
    static {
        // Builds the empty range once when the class loads.
        new IntRange(1, 0);
    }

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntRange)) {
            return false;
        }
        // Any two empty ranges are equal regardless of their bounds. For example, 5..2 equals
        // 1..0.
        if (isEmpty() && ((IntRange) obj).isEmpty()) {
            return true;
        }
        IntRange intRange = (IntRange) obj;
        return this.first == intRange.first && this.last == intRange.last;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // All empty ranges share -1, so the hash agrees with equals.
            return -1;
        }
        // For example, 2..5 hashes to 2*31+5 = 67.
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        // With step 1 the constructor never moves last, so this checks the bounds exactly as
        // given.
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
