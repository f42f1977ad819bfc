package app.ads.di;

/** Takes the result of a call, or the error it ended with. */
public interface Handler {
    void accept(Object result);

    void onError(Throwable error);
}
