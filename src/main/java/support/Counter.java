package support;

/**
 * Two counts fixed at construction; the chart layouts keep one as a shared static slot.
 */
public final class Counter {
    public final int kind;
    public final int count;

    public Counter(int kind, int count) {
        this.kind = kind;
        this.count = count;
    }
}
