package app.ads.di;

import app.render.ShapeMath;

/**
 * Maps positions to values: position i takes values[i], and every position past the array takes
 * fillValue.
 */
public final class IntTable implements ShapeMath {
    public final int[] values;
    public final int fillValue;

    /**
     * values is kept by reference, so later writes to the array change lookups.
     */
    public IntTable(int[] values, int fillValue) {
        this.values = values;
        this.fillValue = fillValue;
    }

    @Override
    public int lookup(int key) {
        // A negative key also gives fillValue. With values {3,5} and fill 2: lookup(1) is 5, while
        // lookup(4) and lookup(-1) are 2.
        return key >= 0 && key < values.length ? values[key] : fillValue;
    }

    /** Sum of the values for positions a to b, inclusive. */
    @Override
    public int combine(int a, int b) {
        int total = 0;
        // Expects 0 <= a <= b. The array part is summed first, then the fill part. With values
        // {3,5} and fill 2, combine(1,3) = 5 + 2*2 = 9.
        int end = Math.min(b, values.length - 1);
        for (int i = a; i <= end; i++) {
            total += values[i];
        }
        if (b >= values.length) {
            total += (b - Math.max(a, values.length) + 1) * fillValue;
        }
        return total;
    }

    /**
     * indices holds position, offset and remainder; the distance in indices[2] is walked forward
     * when non-negative and backward otherwise, and indices is rewritten to the position where it
     * ends, the offset into it and what is left of it (as RunLengthTable does).
     */
    @Override
    public void mapIndices(int[] indices) {
        // indices[0] must be >= 0, because the forward walk indexes values directly.
        int n = indices[0];
        if (indices[2] >= 0) {
            // The distance is measured from the start of position n. With values {3,5} and fill 2,
            // {0,1,4} gives distance 5: 3 is used up at position 0, landing at {1,2,3}.
            int distance = indices[1] + indices[2];
            while (n < values.length) {
                int width = values[n];
                // Because of <=, a distance that ends exactly on a boundary stays at the end of
                // this position, not at offset 0 of the next.
                if (distance <= width) {
                    indices[0] = n;
                    indices[1] = distance;
                    indices[2] = width - distance;
                    return;
                }
                distance -= width;
                n++;
            }
            // With a fill width of 0, nothing past the array takes the rest. The move ends on the
            // last array position (-1 if values is empty), and the remainder is negative by the
            // overrun.
            if (fillValue == 0) {
                indices[0] = n - 1;
                indices[1] = distance;
                indices[2] = -distance;
                return;
            }
            // The -1 keeps an exact multiple at the end of a position: distance 4 with fill 2
            // gives steps 1, rest 2 and remainder 0.
            int steps = (distance - 1) / fillValue;
            int rest = distance - steps * fillValue;
            indices[0] = n + steps;
            indices[1] = rest;
            indices[2] = fillValue - rest;
            return;
        }
        // back is how far the move reaches before the start of the current position.
        int back = -indices[2] - indices[1];
        // The move stays inside this position, so it is redone as a forward move from offset 0.
        // {1,4,-3} becomes {1,0,1}, then {1,1,4}.
        if (back <= 0) {
            indices[2] = -back;
            indices[1] = 0;
            mapIndices(indices);
            return;
        }
        for (int prev = n - 1; prev >= 0; prev--) {
            // lookup, not values[], so positions past the array count fillValue.
            int width = lookup(prev);
            // With values {3,5}, {1,1,-3} gives back 2, which fits in position 0 and yields
            // {0,1,2}.
            if (back <= width) {
                indices[0] = prev;
                indices[1] = width - back;
                indices[2] = back;
                return;
            }
            back -= width;
        }
        // The move runs past position 0 and is clamped to it.
        indices[0] = 0;
        indices[1] = 0;
        indices[2] = lookup(0);
    }
}
