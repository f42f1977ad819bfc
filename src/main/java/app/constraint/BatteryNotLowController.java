/*
 * Links work specs that require a not-low battery to the shared battery tracker from Trackers, so
 * the base controller can report when they may run.
 */
package app.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.trackers.BatteryNotLowTracker;
import app.trackers.Trackers;

public final class BatteryNotLowController extends ConstraintController {
    public BatteryNotLowController(final Context context, final TaskExecutor taskExecutor) {
        super((BatteryNotLowTracker) Trackers.getInstance(context, taskExecutor).batteryNotLowTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow;
    }

    @Override
    public boolean isConstrained(final Object value) {
        // The tracker value is a Boolean: true clears the constraint and false keeps the matching
        // work waiting.
        return !(Boolean) value;
    }
}
