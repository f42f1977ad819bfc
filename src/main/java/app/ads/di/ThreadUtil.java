package app.ads.di;

import android.os.StrictMode;

import java.util.concurrent.Callable;

/** Runs a disk-reading task on the calling thread with disk reads allowed. */
public final class ThreadUtil {

    public static Object runOnBackground(Callable task) {
        // Keeps the old policy so finally can restore it even when call throws.
        StrictMode.ThreadPolicy saved = StrictMode.allowThreadDiskReads();
        try {
            return task.call();
        } catch (Exception e) {
            // Any exception, checked or unchecked, leaves wrapped in RuntimeException.
            throw new RuntimeException(e);
        } finally {
            StrictMode.setThreadPolicy(saved);
        }
    }
}
