package media;

/**
 * A two-way value (kind 3 in BundledValue.KEY_TYPE): unset, or set to on or off. KEY_SET tells
 * whether it is set, KEY_ON which way.
 */
public final class ToggleValue implements Restorable {
    public static final String KEY_SET = "set";
    public static final String KEY_ON = "on";

    public final boolean set;
    public final boolean on;

    /**
     * Unset: on is false here, but it has no meaning while set is false.
     */
    public ToggleValue() {
        this.set = false;
        this.on = false;
    }

    /**
     * Always set; on records which way.
     */
    public ToggleValue(boolean on) {
        this.set = true;
        this.on = on;
    }
}
