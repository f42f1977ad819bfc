/*
 * Links work specs that require charging to the shared charging tracker from Trackers, so the base
 * controller can report when those specs may run.
 */
package app.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.trackers.BatteryChargingTracker;
import app.trackers.Trackers;

public final class BatteryChargingController extends ConstraintController {
    public BatteryChargingController(final Context context, final TaskExecutor taskExecutor) {
        super((BatteryChargingTracker) Trackers.getInstance(context, taskExecutor).batteryChargingTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging;
    }

    @Override
    public boolean isConstrained(final Object value) {
        // The tracker value is a Boolean: true clears the constraint and false keeps the matching
        // work waiting.
        return !(Boolean) value;
    }
}
