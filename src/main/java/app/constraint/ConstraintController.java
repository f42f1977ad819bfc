/*
 * Base for the constraint controllers. Each keeps the ids of the work specs that need its one
 * constraint, stays registered with the tracker given at construction while that set is non-empty,
 * and turns tracker values into met or not-met callbacks on a WorkConstraintsTracker.
 * replaceWorkSpecs is the entry point: it rebuilds the id list, joins or leaves the tracker's
 * listeners and reports status, and the tracker then pushes later changes through onStateChanged.
 * Subclasses supply only hasConstraint and isConstrained. The tracker's lock guards its listener
 * set and start or stop, and the WorkConstraintsTracker's lock guards each callback.
 */
package app.constraint;

import java.util.ArrayList;
import java.util.Collection;

import app.constraints.TrackerListener;
import app.constraints.WorkConstraintsCallback;
import app.constraints.WorkConstraintsTracker;
import app.model.WorkSpec;
import app.trackers.ConstraintTracker;
import app.work.Logger2;

public abstract class ConstraintController<T> implements TrackerListener<T> {
    /**
     * Ids of the specs from the latest replaceWorkSpecs call that carry this constraint; the list
     * is cleared and refilled, never merged.
     */
    public final ArrayList matchingWorkSpecIds;
    public ConstraintListener listener;
    public ConstraintTracker<T> tracker;
    /**
     * Last value pushed by the tracker. It is null until the first onStateChanged, and a null
     * value reports every matching id as not met.
     */
    public T value;

    public ConstraintController(final ConstraintTracker<T> tracker) {
        this.matchingWorkSpecIds = new ArrayList();
        this.tracker = tracker;
    }

    public final void notifyListener(final ConstraintListener constraintListener, final T t) {
        // With no matching ids or no listener, nothing is reported. The listener must be a
        // WorkConstraintsTracker, or the casts below throw.
        if (!matchingWorkSpecIds.isEmpty() && constraintListener != null) {
            if (t != null && !isConstrained(t)) {
                final WorkConstraintsTracker workConstraintsTracker = (WorkConstraintsTracker) constraintListener;
                synchronized (workConstraintsTracker.lock) {
                    final ArrayList<String> metIds = new ArrayList<>();
                    // Only ids the tracker reports as unconstrained are passed on. For example,
                    // with ids [a, b] and only a cleared, onAllConstraintsMet gets [a], and b is
                    // not reported here.
                    for (final String workSpecId : (ArrayList<String>) matchingWorkSpecIds) {
                        if (workConstraintsTracker.isWorkUnconstrained(workSpecId)) {
                            Logger2.get().debug(WorkConstraintsTracker.TAG, String.format("Constraints met for %s", workSpecId));
                            metIds.add(workSpecId);
                        }
                    }
                    final WorkConstraintsCallback callback = workConstraintsTracker.callback;
                    if (callback != null) {
                        callback.onAllConstraintsMet(metIds);
                    }
                }
            } else {
                // Reached when the value is null or isConstrained is true: every matching id is
                // reported as not met.
                final WorkConstraintsTracker workConstraintsTracker = (WorkConstraintsTracker) constraintListener;
                synchronized (workConstraintsTracker.lock) {
                    final WorkConstraintsCallback callback = workConstraintsTracker.callback;
                    if (callback != null) {
                        callback.onAllConstraintsNotMet(matchingWorkSpecIds);
                    }
                }
            }
        }
    }

    @Override
    public final void onStateChanged(final T value) {
        // Stores the value before notifying, so the final notifyListener in replaceWorkSpecs sees
        // the latest state.
        this.value = value;
        this.notifyListener(this.listener, value);
    }

    public abstract boolean hasConstraint(final WorkSpec p0);

    public abstract boolean isConstrained(final T p0);

    public final void replaceWorkSpecs(final Collection list) {
        matchingWorkSpecIds.clear();
        for (final Object next : list) {
            if (this.hasConstraint((WorkSpec) next)) {
                matchingWorkSpecIds.add(((WorkSpec) next).id);
            }
        }
        final ConstraintTracker<T> constraintTracker = tracker;
        if (matchingWorkSpecIds.isEmpty()) {
            // the last listener leaving stops the tracker
            synchronized (constraintTracker.lock) {
                // Removal only counts if this controller was registered; the tracker stops once no
                // listener remains.
                if (constraintTracker.listeners.remove(this) && constraintTracker.listeners.isEmpty()) {
                    constraintTracker.stopTracking();
                }
            }
        } else {
            // the first listener starts the tracker with its initial state
            synchronized (constraintTracker.lock) {
                if (constraintTracker.listeners.add(this)) {
                    if (constraintTracker.listeners.size() == 1) {
                        constraintTracker.currentState = constraintTracker.getInitialState();
                        Logger2.get().debug(ConstraintTracker.TAG,
                                String.format("%s: initial state = %s", constraintTracker.getClass().getSimpleName(), constraintTracker.currentState));
                        constraintTracker.startTracking();
                    }
                    // Delivers the tracker's current state to this newly added controller, which
                    // stores it and notifies the listener.
                    onStateChanged(constraintTracker.currentState);
                }
            }
        }
        // Reports again with the cached value, so a changed spec list is reflected even when add
        // returned false because this controller was already registered.
        notifyListener(listener, value);
    }

    public interface ConstraintListener {
    }
}
