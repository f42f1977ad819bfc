package app.ads.di;

import java.util.Set;
import java.util.function.Consumer;

/** Holds a set of listeners and calls an action on each of them. */
public abstract class ListenerBase {
    private final Set listeners;

    public ListenerBase(Set listeners) {
        // The set is kept, not copied, so later changes to it show in forEachListener.
        this.listeners = listeners;
    }

    public final void forEachListener(Consumer<Object> action) {
        for (Object listener : listeners) {
            action.accept(listener);
        }
    }
}
