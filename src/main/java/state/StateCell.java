package state;

/**
 * A shared cell holding a kind and a value.
 */
public final class StateCell {
    /**
     * Each field is volatile on its own; the pair is never updated as one.
     */
    public volatile int kind;
    public volatile int value;

    public StateCell(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
