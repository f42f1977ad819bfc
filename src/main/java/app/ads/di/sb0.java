package app.ads.di;

/** Takes the value it is handed. */
public interface sb0 {
    /**
     * The value arrives untyped; the implementation casts it to what it needs.
     */
    void a(Object value);
}
