package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

/** A future result that runs listeners when it completes. */
public interface ResultFuture extends ListenableFuture<Object> {
}
