package app.trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.executor.TaskExecutor;

/**
 * Tracks whether the device's storage is not low.
 */
public final class StorageNotLowTracker extends ConstraintTracker<Boolean> {
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After startTracking, the state changes only when one of these two broadcasts
            // arrives.
            if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
                setState(true);
            } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
                setState(false);
            }
        }
    };

    public StorageNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
    }

    /**
     * The sticky read and the receiver share one filter, so both see exactly the same two actions.
     */
    private IntentFilter filter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        return filter;
    }

    @Override
    public final Boolean getInitialState() {
        // A null receiver returns the last sticky broadcast that matches either action, and the
        // newer of the two decides.
        Intent intent = context.registerReceiver(null, filter());
        // No sticky broadcast means storage has not been reported low.
        return intent == null || Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction());
    }

    @Override
    public final void startTracking() {
        context.registerReceiver(receiver, filter());
    }

    @Override
    public final void stopTracking() {
        context.unregisterReceiver(receiver);
    }
}
