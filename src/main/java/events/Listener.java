package events;

import activity.ActivityAction;

/** Shows actions in the activity it holds (CallbackTask built from an Activity and a Dispatcher.Target). */
public interface Listener {
    /**
     * Shows the action in the activity this listener holds.
     */
    void showInActivity(ActivityAction action);
}
