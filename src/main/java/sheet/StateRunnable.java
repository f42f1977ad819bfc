package sheet;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Sets a sheet's state when run. */
public final class StateRunnable implements Runnable {
    public final SideSheetBehavior behavior;
    public final int state;

    /**
     * Keeps behavior and state so the change can be posted and run later.
     */
    public StateRunnable(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public void run() {
        behavior.s(state);
    }
}
