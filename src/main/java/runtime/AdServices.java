package runtime;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/** The shared services of the ads runtime: its error reporter and the device state. */
public final class AdServices {
    public static final AdServices INSTANCE = new AdServices();
    /**
     * The same object as INSTANCE, under a second name.
     */
    public static final AdServices instance = INSTANCE;

    /**
     * Both helpers are created once, with the singleton, and live for the process.
     */
    public final ErrorReporter errorReporter = new ErrorReporter();
    public final DeviceState deviceState = new DeviceState();

    /** Reports errors of the ads runtime to the log. */
    public static final class ErrorReporter {

        public void report(String where, Throwable error) {
            // Logged as a warning under the tag "Ads", including the throwable's stack trace.
            Log.w("Ads", where, error);
        }
    }

    /** Tells whether the device is in use. */
    public static final class DeviceState {

        /** True while the screen is on and the device is interactive. */
        public boolean isActive(Context context) {
            // getSystemService can return null, which counts as not active.
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return power != null && power.isInteractive();
        }
    }
}
