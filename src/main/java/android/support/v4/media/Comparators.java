package android.support.v4.media;

import app.render.ColorIndex;

/** Searches over sequences sorted by their entries' start positions (RecordList's rows). */
public final class Comparators {
    private Comparators() {
    }

    /**
     * The index of the entry (from index from on) whose start is key, or -(insertion point) - 1
     * when none starts there (as Arrays.binarySearch), so callers read -idx - 1 as the first entry
     * starting after key and -idx - 2 as the last starting before it.
     */
    public static int idxFindByStart(ColorIndex list, int key, int from) {
        int low = from;
        int high = list.getCount() - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int start = list.getIndexAt(mid);
            if (start < key) {
                low = mid + 1;
            } else if (start > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: starts 2, 5, 9 with key 6 end with low 2, giving -3. Then -idx - 1 is 2 (the
        // entry at 9) and -idx - 2 is 1 (the entry at 5).
        return -(low + 1);
    }
}
