/*
 * Walks an IntProgression one int at a time. The constructor decides emptiness up front. nextInt
 * returns the current value and advances by step until the returned value equals the final
 * element, at which point it clears hasNext.
 */
package progression;

import java.util.NoSuchElementException;

import ve.i_2;

public final class IntProgressionIterator extends i_2 {
    public final int finalElement;
    public boolean hasNext;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean notEmpty = true;
        // Empty when a positive step has first > last, or a non-positive step has first < last.
        if (step <= 0 ? first < last : first > last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        // For an empty progression, next is set to last. The first nextInt then hits the
        // final-element branch with hasNext already false and throws.
        this.next = !notEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Stopping on equality means step is never added after the final element. With last =
        // Integer.MAX_VALUE and step 1, it ends instead of wrapping around.
        if (value != this.finalElement) {
            this.next = this.step + value;
        } else {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        }
        return value;
    }
}
