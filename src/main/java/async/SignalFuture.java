package async;

import com.google.common.util.concurrent.AbstractFuture;

/** The future signal of a fetch. */
public class SignalFuture extends AbstractFuture<Object> {
}
