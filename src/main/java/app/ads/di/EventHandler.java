package app.ads.di;

/** Takes a result together with what it was bound with. */
public interface EventHandler {
    /**
     * bindInfo carries what the result was bound with, given alongside it.
     */
    void bindResult(Object result, BindInfo bindInfo);
}
