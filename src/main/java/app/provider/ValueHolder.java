package app.provider;

import app.ads.di.AdFactory;

/** Stand-in for the ads SDK factory that AdComponent wires as ValueHolder (see AdFactory). */
public final class ValueHolder extends AdFactory {
    /**
     * Every part is passed to AdFactory unchanged and in order.
     */
    public ValueHolder(Object... parts) {
        super(parts);
    }
}
