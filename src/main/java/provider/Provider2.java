package provider;

import app.ads.di.HandlerRegistry;

/** Registers a handler under its name in a handler registry and gives the registry back (CallbackTask). */
public interface Provider2 {
    /**
     * The result is the registry the handler went into, not the handler.
     */
    HandlerRegistry attach(Handler handler);
}
