/*
 * Holds a target state and a behavior object, and uses them as an accessibility command that
 * applies the state to a SideSheetBehavior. If a layout pass is pending, the change waits until
 * that pass is done. As a Releasable, dispatch forwards to onEventsUpdated on the object it is
 * given.
 */
package app.events;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import accessibility.AccessibilityCommand;

import sheet.StateRunnable;

import util.RectF.Releasable;

import view.PropertyAnimation;
import view.ViewHelper;

public final class SideSheetStateSetter implements Releasable, AccessibilityCommand {

    public final Object behavior;
    public final int state;

    /**
     * The int argument comes first but is stored as state. The Object must be a SideSheetBehavior,
     * because onAccessibilityAction casts it to one.
     */
    public SideSheetStateSetter(int i, Object obj) {
        this.behavior = obj;
        this.state = i;
    }

    @Override
    public final void dispatch(Object obj) {
        ((Closeable)obj).onEventsUpdated();
    }

    @Override // accessibility.AccessibilityCommand
    public final boolean onAccessibilityAction(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.behavior;
        int i = this.state;
        // States 1 and 2 are rejected with an exception whose message names DRAGGING or SETTLING.
        // For example, state 1 produces a DRAGGING message.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(android.support.v4.media.b_2.h(android.support.v4.media.b_2.i("STATE_"),
                    i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference bottomSheet = sideSheetBehavior.n;
        // If the behavior holds no reference, or the reference has been cleared, the behavior is
        // called directly and no runnable is made.
        if (bottomSheet == null || bottomSheet.get() == null) {
            sideSheetBehavior.s(i);
            return true;
        }
        View bottomSheet2 = sideSheetBehavior.n.get();
        StateRunnable runnable = new StateRunnable(sideSheetBehavior, i);
        ViewParent parent = bottomSheet2.getParent();
        // Defer the state change while a layout pass is pending on an attached view
        if (parent != null && parent.isLayoutRequested()) {
            WeakHashMap<View, PropertyAnimation> weakHashMap = ViewHelper.propertyMap;
            if (ViewHelper.Compat.isAttached(bottomSheet2)) {
                // Posting lets the pending layout finish before the state is applied. If the view
                // is not attached, control falls through and the change runs at once.
                bottomSheet2.post(runnable);
                return true;
            }
        }
        // Every path that does not throw returns true, so the action is always reported as
        // handled.
        runnable.run();
        return true;
    }

}
