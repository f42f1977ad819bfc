package app.snapshot;

/**
 * A node of the realtime database's tree as a snapshot holds it (DataHolder's DataSnapshot kind):
 * node is the stored value (a map of children, a list or a plain value).
 */
public final class IndexedNode {
    public final Node node;

    /**
     * The value is wrapped as given, not copied, so later changes to a map or list show through
     * the node.
     */
    public IndexedNode(Object value) {
        this.node = new Node(value);
    }

    public static final class Node {
        public final Object value;

        public Node(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }

        /** The export form also carries priorities; the tree stores none, so it is the same value. */
        public final Object getValue(boolean exportFormat) {
            return this.value;
        }
    }
}
