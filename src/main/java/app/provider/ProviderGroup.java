package app.provider;

import app.ads.di.AdFactory;

/** Stand-in for the ads SDK factory that AdComponent wires as ProviderGroup (see AdFactory). */
public final class ProviderGroup extends AdFactory {
    /**
     * Every part is passed to AdFactory unchanged and in order.
     */
    public ProviderGroup(Object... parts) {
        super(parts);
    }
}
