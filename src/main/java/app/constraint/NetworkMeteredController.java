/*
 * Links work specs that require a METERED network to the shared network state tracker. The check
 * depends on the platform version and falls back to connection state alone below API 26.
 */
package app.constraint;

import android.content.Context;
import android.os.Build;

import app.constraints.NetworkState;
import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.trackers.NetworkStateTracker;
import app.trackers.Trackers;
import app.work.Logger2;
import app.work.NetworkType;

public final class NetworkMeteredController extends ConstraintController {
    public static final String LOG_TAG;

    static {
        LOG_TAG = Logger2.tagWithPrefix("NetworkMeteredCtrlr");
    }

    public NetworkMeteredController(final Context context, final TaskExecutor taskExecutor) {
        super((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(final Object value) {
        final NetworkState state = (NetworkState) value;
        // Below API 26 the metered flag is ignored, and every check writes a debug line. For
        // example, a connected unmetered network clears the constraint there but keeps it from API
        // 26 on.
        if (Build.VERSION.SDK_INT < 26) {
            Logger2.get().debug(NetworkMeteredController.LOG_TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !state.connected;
        }
        return !state.connected || !state.metered;
    }
}
