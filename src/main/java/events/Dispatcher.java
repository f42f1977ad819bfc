package events;

/** Delivers results of what an activity showed (ActivityAction) to its target. */
public interface Dispatcher {
    /** Where a shown action's result goes. */
    interface Target {
    }
}
