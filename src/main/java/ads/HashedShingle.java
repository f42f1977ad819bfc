package ads;

/**
 * A shingle of text with its hash and its position. Shingles order by hash, then by position, so
 * a priority queue keeps the lowest at its head; equal shingles have the same text, hash and
 * position.
 */
public final class HashedShingle implements Comparable<HashedShingle> {
    public final int index;
    public final long hash;
    public final String text;

    public HashedShingle(int index, long hash, String text) {
        this.index = index;
        this.hash = hash;
        this.text = text;
    }

    @Override
    public int compareTo(HashedShingle other) {
        // A lower hash comes first, then a lower index, so (hash 5, index 2) sorts before (hash 5,
        // index 7).
        int byHash = Long.compare(hash, other.hash);
        return byHash != 0 ? byHash : Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HashedShingle)) {
            return false;
        }
        HashedShingle other = (HashedShingle) obj;
        return index == other.index && hash == other.hash && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit hash to an int. For example, hash 1L << 32 folds to 1, giving 31 +
        // index. It uses only fields that equals compares.
        return (int) (hash ^ (hash >>> 32)) * 31 + index;
    }
}
