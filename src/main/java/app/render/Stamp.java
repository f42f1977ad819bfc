/*
 * Holds one long value, taken from a constructor argument or copied from another Stamp, and
 * returns it boxed.
 */
package app.render;

public final class Stamp {
    public long value;

    public Stamp(final String str, final long value) {
        this.value = value;
    }

    /** The adjust value. */
    public final Long getValue() {
        return this.value;
    }

    public Stamp(final Stamp set) {
        set.getClass();
        this.value = set.value;
    }
}
