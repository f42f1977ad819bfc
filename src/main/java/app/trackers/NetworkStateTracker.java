package app.trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.constraints.NetworkState;
import app.executor.TaskExecutor;

/**
 * Tracks the state of the active network.
 */
public final class NetworkStateTracker extends ConstraintTracker<NetworkState> {
    public final ConnectivityManager connectivityManager;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The broadcast's extras are not read, and the whole state is queried afresh.
                // setState drops the result when it equals the current state.
                setState(getInitialState());
            }
        }
    };

    public NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        // This uses the stored application context, not the constructor argument.
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final NetworkState getInitialState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // With no active network the capabilities may be null, and that counts as not validated.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        boolean validated = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Metering is queried on its own, so it is read even when there is no network info.
        boolean metered = connectivityManager.isActiveNetworkMetered();
        // No active network info gives false here, just as connected is false.
        boolean notRoaming = info != null && !info.isRoaming();
        return new NetworkState(connected, validated, metered, notRoaming);
    }

    @Override
    public final void startTracking() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public final void stopTracking() {
        context.unregisterReceiver(receiver);
    }
}
