package model;

/**
 * A stored key and its long value.
 */
public final class Preference {
    public final String key;
    public final Long value;

    /**
     * The long is boxed when stored, so value is never null here.
     */
    public Preference(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
