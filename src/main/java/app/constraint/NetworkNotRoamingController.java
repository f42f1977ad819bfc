/*
 * Links work specs that require a NOT_ROAMING network to the shared network state tracker. Roaming
 * is checked only on API 24 and above; older releases check connection state alone.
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

public final class NetworkNotRoamingController extends ConstraintController {
    public static final String LOG_TAG;

    static {
        LOG_TAG = Logger2.tagWithPrefix("NetworkNotRoamingCtrlr");
    }

    public NetworkNotRoamingController(final Context context, final TaskExecutor taskExecutor) {
        super((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(final Object value) {
        final NetworkState state = (NetworkState) value;
        // Below API 24 the roaming flag is ignored, and every check writes a debug line. For
        // example, a connected roaming network clears the constraint there but keeps it from API
        // 24 on.
        if (Build.VERSION.SDK_INT < 24) {
            Logger2.get().debug(NetworkNotRoamingController.LOG_TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.connected;
        }
        return !state.connected || !state.notRoaming;
    }
}
