package app.ads.di;

/** Takes the listener to tell, is told how the work it waited for ended, and runs its step. */
public interface EventConsumer extends Runnable {
    /**
     * listener is typed Object; the implementer casts it to what it tells.
     */
    void accept(Object listener);

    void onSuccess(Object result);
}
