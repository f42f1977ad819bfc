/*
 * Links work specs that require not-low storage to the shared storage tracker from Trackers, so
 * the base controller can report when they may run.
 */
package app.constraint;

import android.content.Context;

import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.trackers.StorageNotLowTracker;
import app.trackers.Trackers;

public final class StorageNotLowController extends ConstraintController {
    public StorageNotLowController(final Context context, final TaskExecutor taskExecutor) {
        super((StorageNotLowTracker) Trackers.getInstance(context, taskExecutor).storageNotLowTracker);
    }

    @Override
    public boolean hasConstraint(final WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow;
    }

    @Override
    public boolean isConstrained(final Object value) {
        // The tracker value is a Boolean: true clears the constraint and false keeps the matching
        // work waiting.
        return !(Boolean) value;
    }
}
