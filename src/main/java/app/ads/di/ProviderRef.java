package app.ads.di;

/** A provider that always gives the one instance it was made with. */
public final class ProviderRef implements Provider {
    private final Object instance;

    private ProviderRef(Object instance) {
        this.instance = instance;
    }

    /** For an instance that must not be null. */
    public static ProviderRef of(Object instance) {
        // A null is rejected here at creation rather than later, when get() is called.
        if (instance == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new ProviderRef(instance);
    }

    /**
     * This accepts null, in which case get() returns null.
     */
    public static ProviderRef ofNullable(Object instance) {
        return new ProviderRef(instance);
    }

    @Override
    public final Object get() {
        // The one instance is returned on every call, and nothing new is ever made.
        return instance;
    }
}
