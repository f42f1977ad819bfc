package app.ads.di;

/** Starts requests to build and submit. */
public interface RequestFactory {
    /**
     * A new builder's params start empty; fill them before calling submit.
     */
    RequestBuilder newRequest();
}
