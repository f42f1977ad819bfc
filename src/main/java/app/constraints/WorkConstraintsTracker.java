/*
 * Tracks whether work items are held back by any of seven device-state constraint controllers for
 * battery, storage and network. All three public methods hold the same lock, so checks, replacing
 * tracked work and reset never interleave. replaceWorkIds detaches this tracker as listener, gives
 * the new work specs to every controller, then reattaches it so each controller reports its
 * current value. reset clears the tracked ids and unregisters controllers from their trackers.
 */
package app.constraints;

import android.content.Context;

import app.constraint.BatteryChargingController;
import app.constraint.BatteryNotLowController;
import app.constraint.ConstraintController;
import app.constraint.NetworkConnectedController;
import app.constraint.NetworkMeteredController;
import app.constraint.NetworkNotRoamingController;
import app.constraint.NetworkUnmeteredController;
import app.constraint.StorageNotLowController;

import app.executor.TaskExecutor;

import app.trackers.ConstraintTracker;

import app.work.Logger2;

import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintController.ConstraintListener {
   public static final String TAG = Logger2.tagWithPrefix("WorkConstraintsTracker");
   public final WorkConstraintsCallback callback;
   public final ConstraintController<?>[] controllers;
   public final Object lock;

   public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, WorkConstraintsCallback callback) {
      Context appContext = context.getApplicationContext();
      this.callback = callback;
      // Array order sets the order of checks, so the first constraining controller in this list is
      // the one named in the log.
      this.controllers = new ConstraintController[]{new BatteryChargingController(appContext, taskExecutor), new BatteryNotLowController(appContext, taskExecutor), new StorageNotLowController(appContext, taskExecutor), new NetworkConnectedController(appContext, taskExecutor), new NetworkUnmeteredController(appContext, taskExecutor), new NetworkNotRoamingController(appContext, taskExecutor), new NetworkMeteredController(appContext, taskExecutor)};
      this.lock = new Object();
   }

   public final boolean isWorkUnconstrained(String workSpecId) {
      Object lock = this.lock;
      synchronized (lock) {
         ConstraintController[] controllers = this.controllers;
         int count = controllers.length;

         int i;
         for (i = 0; i < count; ++i) {
            ConstraintController controller = controllers[i];
            // A null value means the controller has no reading yet, and it is then treated as not
            // constraining.
            Object value = controller.value;
            boolean constrained;
            if (value != null && controller.isConstrained(value) && controller.matchingWorkSpecIds.contains(workSpecId)) {
               constrained = true;
            } else {
               constrained = false;
            }

            if (constrained) {
               Logger2 logger = Logger2.get();
               String tag = TAG;
               Object[] args = new Object[2];
               args[0] = workSpecId;
               args[1] = controller.getClass().getSimpleName();
               logger.debug(tag, String.format("Work %s constrained by %s", args));
               // Returns at the first match, so only one constraining controller is logged even if
               // several apply.
               return false;
            }
         }

         // Also reached for an id that no controller tracks, so unknown ids count as
         // unconstrained.
         return true;
      }
   }

   public final void replaceWorkIds(Collection workSpecs) {
      Object lock = this.lock;
      synchronized (lock) {
         ConstraintController[] controllers = this.controllers;
         int count = controllers.length;

         int i;
         ConstraintController controller;
         // Detach every controller before replacing its work specs
         for (i = 0; i < count; ++i) {
            controller = controllers[i];
            // Controllers that have no listener are skipped; the rest get notifyListener with a
            // null listener and their current value.
            if (controller.listener != null) {
               controller.listener = null;
               controller.notifyListener(null, controller.value);
            }
         }

         controllers = this.controllers;
         count = controllers.length;

         // New specs are installed while no controller points at this tracker.
         for (i = 0; i < count; ++i) {
            controllers[i].replaceWorkSpecs(workSpecs);
         }

         controllers = this.controllers;
         count = controllers.length;
         i = 0;

         while (true) {
            if (i >= count) {
               return;
            }

            controller = controllers[i];
            // The check skips controllers already pointing here, so notifyListener is not sent
            // twice with the same value.
            if (controller.listener != this) {
               // Reattaching after the replace means the notification comes only once each
               // controller holds the new specs.
               controller.listener = this;
               controller.notifyListener(this, controller.value);
            }

            ++i;
         }
      }
   }

   public final void reset() {
      Object lock = this.lock;
      synchronized (lock) {
         ConstraintController[] controllers = this.controllers;
         int count = controllers.length;

         for (int i = 0; i < count; ++i) {
            ConstraintController controller = controllers[i];
            // Controllers with no tracked ids are left alone and stay among their tracker's
            // listeners.
            if (!controller.matchingWorkSpecIds.isEmpty()) {
               controller.matchingWorkSpecIds.clear();
               ConstraintTracker tracker = controller.tracker;
               Object trackerLock = tracker.lock;
               // The lock order is this tracker's lock first, then the ConstraintTracker's; other
               // code that takes both should keep that order.
               synchronized (trackerLock) {
                  // Tracking stops only when this removal empties the listener set, so other
                  // controllers that share the tracker keep it running.
                  if (tracker.listeners.remove(controller) && tracker.listeners.isEmpty()) {
                     tracker.stopTracking();
                  }
               }
            }
         }

      }
   }
}
