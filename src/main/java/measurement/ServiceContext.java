package measurement;

/** Holds the service controller. */
public final class ServiceContext {
    /**
     * Null until assigned; nothing here creates a controller.
     */
    public ServiceController controller;
}
