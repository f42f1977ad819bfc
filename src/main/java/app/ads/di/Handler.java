package app.ads.di;

import java.util.Map;

/**
 * Takes the result of a call, or the error it ended with; or handles a message sent by an ad
 * (handle: the ad's view and the message's parameters). An implementer handles what it is for,
 * and leaves the rest.
 */
public interface Handler {
    /**
     * All three defaults do nothing, so an implementer overrides only the calls it serves.
     */
    default void accept(Object result) {
    }

    default void onError(Throwable error) {
    }

    default void handle(Object target, Map params) {
    }
}
