package app.ads.di;

/** Told how a ping ended. */
public interface PingResultListener {
    /**
     * A ping ends with either onSuccess or onFailure.
     */
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
