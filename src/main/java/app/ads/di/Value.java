package app.ads.di;

/** A value's consumer: it is handed a target to act on (DelegatingAdapter forwards its payload to it). */
public interface Value {
    /**
     * target is untyped; the implementation casts it to what it acts on.
     */
    void accept(Object target);
}
