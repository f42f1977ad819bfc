/*
 * Fans each onEvent out to every listener in the set held by ListenerBase, casting each to
 * ListenerInterface.
 */
package app.ads.di;

import java.util.Set;

public final class ForwardingListener extends ListenerBase implements ListenerInterface {
    public ForwardingListener(Set set) {
        super(set);
    }

    @Override
    public final void onEvent() {
        forEachListener(listener -> ((ListenerInterface) listener).onEvent());
    }
}
