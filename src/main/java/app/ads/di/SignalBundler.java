package app.ads.di;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Puts the signals of the completed adapter futures into the request's extras; failed signals are left out. */
public final class SignalBundler implements Callable {
    private final List signals;
    private final Bundle extras;

    public SignalBundler(List signals, Bundle extras) {
        this.signals = signals;
        this.extras = extras;
    }

    @Override
    public Object call() {
        for (Object signal : signals) {
            try {
                // get blocks until each future finishes, so call waits for the slowest adapter.
                Object value = ((Future) signal).get();
                // Results that are not bundles are skipped.
                if (value instanceof Bundle) {
                    // A later signal overwrites an earlier one that uses the same key.
                    extras.putAll((Bundle) value);
                }
            } catch (ExecutionException | InterruptedException e) {
                // an adapter that gave no signal is not part of the bundle
            }
        }
        return extras;
    }
}
