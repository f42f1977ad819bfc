package app.ads.di;

/** One ad request and its response: request.value is its RequestConfig, response.value its CommonConfig. */
public final class AdTransaction {
    public final Part request;
    public final Part response;

    public AdTransaction(Object request, Object response) {
        // Both sides are always wrapped, so request and response are never null; their values may
        // be.
        this.request = new Part(request);
        this.response = new Part(response);
    }

    /** One side of the transaction. */
    public static final class Part {
        public final Object value;

        public Part(Object value) {
            this.value = value;
        }
    }
}
