package app.render;

/**
 * One slot of a ListenerSnapshot: a kind, a value and flags; two slots are the same when all
 * three are.
 */
public final class WorkbookPermissions {
    public int kind;
    public Object value;
    public int flags;

    public final boolean sameAs(WorkbookPermissions other) {
        // other must not be null. Two null values match; otherwise value's equals decides.
        return this.kind == other.kind && this.flags == other.flags
                && (this.value == null ? other.value == null : this.value.equals(other.value));
    }
}
