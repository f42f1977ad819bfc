package ads;

import consent.Provider;

/** A provider of one value given at construction. */
public final class ValueHolder implements Provider {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        // Returns the same object on every call, never a new one.
        return value;
    }
}
