package app.ads.di;

/** Starts (or joins) the request the parameters name and gives its future. */
public interface RequestStarter {
    /**
     * Gives the request's future; callers wait on that rather than on this call.
     */
    app.futures.ResultFuture requestState(RequestParams params);
}
