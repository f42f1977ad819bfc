package app.provider;

import app.service.ServiceProvider;

/** The provider ComponentFactory.loadServices always yields: the built-in one. */
public final class DefaultServiceProvider implements ServiceProvider {
    /**
     * Takes no arguments and holds no state.
     */
    public DefaultServiceProvider() {
    }
}
