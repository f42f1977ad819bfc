package app.measure;

import app.log.Device;

/** The services of the ads client that are shared app-wide. */
public final class ServiceRegistry {
    /**
     * One instance, made when the class is first initialised.
     */
    public static final ServiceRegistry instance = new ServiceRegistry();

    public final Device device = new Device();
}
