package future;

import com.google.common.util.concurrent.ListenableFuture;

/** A future result that runs listeners when it completes. */
public interface PendingResult extends ListenableFuture<Object> {
}
