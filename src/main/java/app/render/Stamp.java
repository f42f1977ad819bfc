package app.render;

public final class Stamp {
    /**
     * Only the value is stored; the string is ignored.
     */
    public long value;

    public Stamp(final String str, final long value) {
        this.value = value;
    }

    public Stamp(final Stamp set) {
        set.getClass();
        this.value = set.value;
    }
}
