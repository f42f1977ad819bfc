package app.sdk;

import app.api.ApiSpec;
import app.tasks.ResultHandler;

/** Sends a request over a service connection; the handler gets the result. */
public interface BinderCall {
    /**
     * Returns nothing: the outcome reaches resultHandler, not the caller.
     */
    void sendRequest(ApiSpec.Connection client, ResultHandler resultHandler);
}
