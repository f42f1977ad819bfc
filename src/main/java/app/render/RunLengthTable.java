/*
 * Sparse integer table: boundaries lists in ascending order the positions that have an entry,
 * values holds their values, and every other position takes fillValue. lookup reads one position,
 * combine sums a closed interval, and mapIndices treats each position's value as a width and moves
 * a position-and-offset pair by a signed distance. getCount and getIndexAt expose the entry list,
 * and the search helpers receive this table itself.
 */
package app.render;

import app.ads.di.Slot;

public final class RunLengthTable
implements ColorIndex,
ShapeMath {
    public Object values;
    /**
     * Typed Object: the three-argument constructor stores an int array here, the one-argument one
     * a Slot array of length n with values left null.
     */
    public final Object boundaries;
    public int fillValue;
    /**
     * Search hint for lookup: after a hit it holds the found index, after a miss the insertion
     * point, so nearby lookups resume close by.
     */
    public int cursor;

    public RunLengthTable(int n) {
        this.boundaries = new Slot[n];
        this.cursor = 0;
    }

    public RunLengthTable(int n, int[] nArray, int[] nArray2) {
        this.cursor = 0;
        this.fillValue = n;
        this.boundaries = nArray;
        this.values = nArray2;
    }

    /**
     * With boundaries {2, 5}, values {7, 3} and fillValue 1, lookup(5) finds index 1 and returns
     * 3, while lookup(4) misses at insertion point 1 and returns 1.
     */
    @Override
    public final int lookup(int n) {
        int n2 = android.support.v4.media.e_2.searchKey(this, n, this.cursor);
        this.cursor = n2;
        if (n2 < 0) {
            this.cursor = - n2 - 1;
            return this.fillValue;
        }
        return ((int[])this.values)[n2];
    }

    /**
     * Sums positions n to n2 inclusive, expecting n <= n2. Short cuts cover one position and
     * ranges that reach no later entry or end at the last one; otherwise a bounded search yields
     * end, one past the last entry inside the range. Same table as lookup: combine(0, 5) starts at
     * insertion point 0, finds 5 at index 1 so end is 2, and totals (6 - 2) * 1 + 7 + 3 = 14.
     */
    @Override
    public final int combine(int n, int n2) {
        int index = android.support.v4.media.e_2.searchKey(this, n, -1);
        if (index < 0) {
            if (n == n2) {
                return this.fillValue;
            }
            index = - index - 1;
            int[] boundaries = (int[])this.boundaries;
            // No entry at or after n, or the next one lies beyond n2, so every position in range
            // takes fillValue.
            if (index >= boundaries.length) {
                return (n2 - n + 1) * this.fillValue;
            }
            int boundary = boundaries[index];
            if (boundary > n2) {
                return (n2 - n + 1) * this.fillValue;
            }
            if (boundary == n2 || index == boundaries.length - 1) {
                return (n2 - n) * this.fillValue + ((int[])this.values)[index];
            }
        } else {
            if (n == n2) {
                return ((int[])this.values)[index];
            }
            if (index == ((int[])this.boundaries).length - 1) {
                return (n2 - n) * this.fillValue + ((int[])this.values)[index];
            }
        }
        int end = android.support.v4.media.e_2.binarySearchKey(this, n2, index + 1, ((int[])this.values).length - 1);
        if (end < 0) {
            end = - end - 1;
        } else {
            end++;
        }
        // positions without an own entry take the fill value
        int total = (n2 - n + 1 - (end - index)) * this.fillValue;
        for (; index < end; index++) {
            total += ((int[])this.values)[index];
        }
        return total;
    }

    /**
     * list holds {position, offset into it, signed distance}; a position is as wide as its value,
     * or fillValue without an entry. On return list[0] is the position reached and list[1],
     * list[2] split its width around the landing point.
     */
    @Override
    public final void mapIndices(int[] list) {
        int n = list[0];
        int n3 = android.support.v4.media.e_2.searchKey(this, n, -1);
        if (n3 < 0) {
            n3 = - n3 - 1;
        }
        int n2 = list[2];
        if (n2 >= 0) {
            int n4 = list[1] + n2;
            while (true) {
                int[] boundaries = (int[])this.boundaries;
                if (n3 >= boundaries.length) break;
                int boundary = boundaries[n3];
                if (boundary > n) {
                    int n5 = this.fillValue;
                    if (n5 > 0) {
                        // Fill runs are skipped by division: fillValue 10 and list {0, 4, 20}
                        // before an entry at 5 give n4 = 24, n6 = 2, target 2 and rest 4, so list
                        // becomes {2, 4, 6}.
                        int n6 = (n4 - 1) / n5;
                        int target = n + n6;
                        if (target < boundary) {
                            int rest = n4 - n6 * n5;
                            list[0] = target;
                            list[1] = rest;
                            list[2] = n5 - rest;
                            return;
                        }
                        n4 -= (boundary - n) * n5;
                    }
                }
                int[] values = (int[])this.values;
                int width = values[n3];
                if (n4 <= width) {
                    list[0] = boundary;
                    list[1] = n4;
                    list[2] = values[n3] - n4;
                    return;
                }
                n4 -= width;
                n = boundary + 1;
                ++n3;
            }
            // Past the last entry only fill positions remain; with fillValue 0 they have no width,
            // so the result stays on the position before n and list[2] carries the unspent
            // distance as a negative number.
            int n5 = this.fillValue;
            if (n5 == 0) {
                list[0] = n - 1;
                list[1] = n4;
                list[2] = -n4;
                return;
            }
            int n6 = (n4 - 1) / n5;
            int rest = n4 - n6 * n5;
            list[0] = n + n6;
            list[1] = rest;
            list[2] = n5 - rest;
            return;
        }
        // Backward move: n7 is how far the target lies before the current position's start; if not
        // positive the target is inside this position, so the call restarts as a forward move from
        // offset 0.
        int n7 = -n2 - list[1];
        if (n7 <= 0) {
            list[2] = -n7;
            list[1] = 0;
            this.mapIndices(list);
            return;
        }
        int prev = n - 1;
        // Already at position 0, so the move clamps to its start and list[2] becomes that
        // position's width.
        if (prev < 0) {
            list[1] = 0;
            list[2] = ((int[])this.boundaries)[0] == 0 ? ((int[])this.values)[0] : this.fillValue;
            return;
        }
        // Mirrors the forward loop, walking entries downward from the one before the start.
        for (--n3; n3 > -1; n3--) {
            int boundary = ((int[])this.boundaries)[n3];
            if (boundary < prev) {
                int n8 = this.fillValue;
                if (n8 > 0) {
                    int steps = (n7 - 1) / n8;
                    int target = prev - steps;
                    if (target > boundary) {
                        int rest = n7 - steps * n8;
                        list[0] = target;
                        list[1] = n8 - rest;
                        list[2] = rest;
                        return;
                    }
                    n7 -= (prev - boundary) * n8;
                }
            }
            int[] values = (int[])this.values;
            int width = values[n3];
            if (n7 <= width) {
                list[0] = boundary;
                list[1] = values[n3] - n7;
                list[2] = n7;
                return;
            }
            n7 -= width;
            prev = boundary - 1;
        }
        // Before the first entry only fill positions remain; zero fill stops on the earliest
        // position reached, and a distance beyond position 0 clamps there.
        int n8 = this.fillValue;
        if (n8 == 0) {
            list[0] = prev + 1;
            list[1] = 0;
            list[2] = n8;
            return;
        }
        int steps = (n7 - 1) / n8;
        if (prev < steps) {
            list[0] = 0;
            list[1] = 0;
            list[2] = n8;
            return;
        }
        int rest = n7 - steps * n8;
        list[0] = prev - steps;
        list[1] = n8 - rest;
        list[2] = rest;
    }

    @Override
    public final int getCount() {
        return ((int[])this.values).length;
    }

    @Override
    public final int getIndexAt(int n) {
        return ((int[])this.boundaries)[n];
    }
}
