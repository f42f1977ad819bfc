package app.ads.di;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import future.PendingResult;

/** Several futures taken together: what is chained on them runs once every one has completed. */
public final class FutureChain {
    /**
     * Kept by reference: the list is read when transform is called, not when combine is.
     */
    private final List futures;

    private FutureChain(List futures) {
        this.futures = futures;
    }

    public static FutureChain combine(List futures) {
        return new FutureChain(futures);
    }

    /** Runs the callable on the executor once all futures are done (failed ones included); its value is the result. */
    public PendingResult transform(Callable callable, Executor executor) {
        // whenAllComplete also waits for failed and cancelled futures, so the callable must check
        // each one itself. If the callable throws, the result fails with that exception.
        return new Result(Futures.whenAllComplete(futures).call(callable, executor));
    }

    static final class Result extends AbstractFuture<Object> implements PendingResult {
        Result(ListenableFuture future) {
            // setFuture ties the two together: this completes as future does, and cancelling it
            // cancels future.
            setFuture(future);
        }
    }
}
