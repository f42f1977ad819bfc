package app.render;

/**
 * Int list used for stacks and per-type row lists.
 */
public final class IntList extends IndexList {
    public IntList() {
        super();
    }

    public IntList(int capacity) {
        super(capacity);
    }
}
