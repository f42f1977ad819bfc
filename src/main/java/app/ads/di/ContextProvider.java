/*
 * Factory that builds a new Config on every get from the Context of its ContextSupplier and the
 * name in its ConfigHolder's current config.
 */
package app.ads.di;

import android.content.Context;

public final class ContextProvider implements Factory {
    /**
     * Typed as Dependency, but final and set from typed constructor parameters, so the casts in
     * get hold.
     */
    public final Dependency contextSource;
    public final Dependency configSource;

    public ContextProvider(ContextSupplier contextSupplier, ConfigHolder configHolder) {
        this.contextSource = contextSupplier;
        this.configSource = configHolder;
    }

    @Override
    public final Object get() {
        Context context = ((ContextSupplier) this.contextSource).getContext();
        String name = ((ConfigHolder) this.configSource).getConfig().name;
        return new Config(context, name);
    }
}
