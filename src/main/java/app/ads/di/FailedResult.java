package app.ads.di;

import com.google.common.util.concurrent.AbstractFuture;

import future.PendingResult;

/** A result that has already failed with the given error. */
public final class FailedResult extends AbstractFuture<Object> implements PendingResult {

    /**
     * It fails at construction, so it is done at once and get throws an ExecutionException
     * wrapping error.
     */
    public FailedResult(Throwable error) {
        setException(error);
    }
}
