package activity;

import android.app.Activity;
import events.Dispatcher;

/** Something to show in an activity (CallbackTask.showInActivity): run with the activity and where its result goes. */
public interface ActivityAction {
    /**
     * The result goes to target, not back to the caller.
     */
    void run(Activity activity, Dispatcher.Target target);
}
