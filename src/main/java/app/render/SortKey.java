/*
 * Ordering key that sorts by rank and then by order, with -10000 marking an unranked key.
 */
package app.render;

public final class SortKey implements Comparable {
    public int order;
    public int rank;

    public SortKey(int order,int rank) {
        this.order = order;
        this.rank = rank;
    }

    @Override
    public final int compareTo(Object key) {
        if (key == null) {
            return -1;
        }
        // -10000 marks an unranked key
        if (this.rank == -10000 && ((SortKey) key).rank == -10000) {
            if (this.order > ((SortKey) key).order) {
                return 1;
            }
            return -1;
        } else if (this.rank == -10000 || ((SortKey) key).rank == -10000) {
            if (this.rank > ((SortKey) key).rank) {
                return -1;
            }
            return 1;
        } else if (this.rank > ((SortKey) key).rank) {
            return 1;
        } else {
            if (this.rank == ((SortKey) key).rank && this.order > ((SortKey) key).order) {
                return 1;
            }
            return -1;
        }
    }
}
