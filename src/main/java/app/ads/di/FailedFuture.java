package app.ads.di;

import com.google.common.util.concurrent.AbstractFuture;

import app.futures.ResultFuture;

/** A future that has already failed with the given error. */
public final class FailedFuture extends AbstractFuture<Object> implements ResultFuture {

    /**
     * It fails at construction, so it is done at once and get throws an ExecutionException
     * wrapping error.
     */
    public FailedFuture(Throwable error) {
        setException(error);
    }
}
