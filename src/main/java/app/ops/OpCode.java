package app.ops;

/**
 * A cancellation point of long engine walks (TrackList's rule split): a thread that was asked to
 * stop (interrupted) ends the walk there.
 */
public final class OpCode {
    private OpCode() {
    }

    public static void check() {
        // isInterrupted leaves the flag set, so callers further up still see it.
        if (Thread.currentThread().isInterrupted()) {
            throw new IllegalStateException("The operation was interrupted");
        }
    }
}
