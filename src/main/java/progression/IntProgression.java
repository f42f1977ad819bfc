/*
 * Holds an immutable arithmetic progression of ints and iterates it through
 * IntProgressionIterator. The constructor rejects a zero step and Integer.MIN_VALUE, then moves
 * last onto the last value actually reachable from first by whole steps. Because of this, the
 * iterator can stop on exact equality with last.
 */
package progression;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Rejected because the negative branch negates step, and -Integer.MIN_VALUE overflows back
        // to itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        // Snap the last element onto the step grid that starts at first.
        if (step > 0) {
            if (first < last) {
                // Remainders are normalised into [0, step). For example, first=1, last=10, step=4
                // gives lastMod 2, firstMod 1 and diff 1, so last becomes 9 and the elements are
                // 1, 5, 9.
                int lastMod = last % step;
                if (lastMod < 0) {
                    lastMod += step;
                }
                int firstMod = first % step;
                if (firstMod < 0) {
                    firstMod += step;
                }
                int diff = (lastMod - firstMod) % step;
                last -= diff < 0 ? diff + step : diff;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // A mirror of the positive case that raises last. For example, first=10, last=1,
            // step=-4 gives firstMod 2, lastMod 1 and diff 1, so last becomes 2 and the elements
            // are 10, 6, 2.
            if (first > last) {
                int absStep = -step;
                int firstMod = first % absStep;
                if (firstMod < 0) {
                    firstMod += absStep;
                }
                int lastMod = last % absStep;
                if (lastMod < 0) {
                    lastMod += absStep;
                }
                int diff = (firstMod - lastMod) % absStep;
                last += diff < 0 ? diff + absStep : diff;
            }
        }
        this.last = last;
        this.step = step;
    }

    @Override
    public final Iterator iterator() {
        // Each call returns a new iterator, so the progression can be walked many times.
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
