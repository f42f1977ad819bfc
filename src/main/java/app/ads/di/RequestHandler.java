package app.ads.di;

/** Serves ad requests: its state says whether it can, handle takes one request. */
public abstract class RequestHandler {
    /**
     * Each handler owns one state; its status, key and future describe the current request.
     */
    public final RequestState state = new RequestState();

    public abstract void handle(RequestToken token, RequestDetails details);
}
