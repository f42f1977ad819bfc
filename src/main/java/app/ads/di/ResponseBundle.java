package app.ads.di;

/** A network response as a response handler gets it: response.payload is the ad's CommonConfig. */
public final class ResponseBundle {
    public final Response response;

    public ResponseBundle(Object payload) {
        // Wraps the payload so handlers read it as response.payload; the same object is kept, not
        // copied.
        this.response = new Response(payload);
    }

    /** The response itself. */
    public static final class Response {
        public final Object payload;

        public Response(Object payload) {
            this.payload = payload;
        }
    }
}
