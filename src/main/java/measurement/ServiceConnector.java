package measurement;

/** The connection to the remote measurement service, and what follows each call on it. */
public abstract class ServiceConnector {
    /**
     * Both fields stay null until assigned; nothing here checks them.
     */
    public RemoteService service;
    public Object runtime;

    public abstract void afterServiceCall();
}
