package app.ads.di;

/** Tells whether (and how) a candidate matches the request. */
public interface RequestMatcher {
    /**
     * An int rather than a boolean, so the result can say how it matches.
     */
    int matchesRequest(Object candidate);
}
