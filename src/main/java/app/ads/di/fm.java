package app.ads.di;

/**
 * The client flags that choose the thread the ads SDK initializes on: a lets it start on the
 * background executor, b on the second one. Both are off unless set otherwise.
 */
public final class fm {
    /**
     * Both hold Boolean.FALSE, and value is final, so nothing here changes them.
     */
    public static final fm a = new fm(Boolean.FALSE);
    public static final fm b = new fm(Boolean.FALSE);

    private final Object value;

    fm(Object value) {
        this.value = value;
    }

    /** The flag's value. */
    public final Object d() {
        // Returned untyped; callers cast it to Boolean.
        return value;
    }
}
