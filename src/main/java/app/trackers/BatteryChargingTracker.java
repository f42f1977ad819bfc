package app.trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.executor.TaskExecutor;

/**
 * Tracks whether the device is charging.
 */
public final class BatteryChargingTracker extends ConstraintTracker<Boolean> {
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                setState(true);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                setState(false);
            }
        }
    };

    public BatteryChargingTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public final Boolean getInitialState() {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, or null.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            // With no broadcast available the device counts as not charging.
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing status (-1) counts as not charging, and a full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public final void startTracking() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // After the first state, changes come only from power connect and disconnect broadcasts.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public final void stopTracking() {
        // Throws IllegalArgumentException if the receiver is not registered, so this must follow
        // startTracking.
        context.unregisterReceiver(receiver);
    }
}
