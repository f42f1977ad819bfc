package app.binder;

import app.api.ApiSpec;

/** A connection that gives the bound service's proxy. */
public interface ServiceClient extends ApiSpec.Connection {
    /**
     * Returned as an Object; the caller must know its type.
     */
    Object getService();
}
