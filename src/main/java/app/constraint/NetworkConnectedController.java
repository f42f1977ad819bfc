/*
 * Links work specs whose required network type is CONNECTED to the shared network state tracker;
 * the constraint stays unmet unless a connection is reported.
 */
package app.constraint;

import android.content.Context;
import android.os.Build;

import app.constraints.NetworkState;
import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.trackers.NetworkStateTracker;
import app.trackers.Trackers;
import app.work.NetworkType;

public final class NetworkConnectedController extends ConstraintController {
    public NetworkConnectedController(final Context context, final TaskExecutor taskExecutor) {
        super((NetworkStateTracker) Trackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrained(final Object value) {
        final NetworkState state = (NetworkState) value;
        // From API 26 on, the network must also be validated; on older releases a connection alone
        // clears the constraint.
        if (Build.VERSION.SDK_INT >= 26) {
            return !state.connected || !state.validated;
        }
        return !state.connected;
    }
}
