package ads;

import request.Request;

/** Sends a request to a URL; the handler gets the response. */
public interface RequestSender {
    /**
     * The response goes to the handler, not a return value.
     */
    void send(Request request, String url, RequestOptions options, ResponseHandler handler);
}
