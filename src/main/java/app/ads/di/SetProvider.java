/*
 * Factory that wraps the set currently supplied by its SetSource in a new SetWrapper on each get.
 */
package app.ads.di;

import java.util.Set;

public final class SetProvider implements Factory {
    public final Dependency delegate;

    public SetProvider(SetSource setSource) {
        this.delegate = setSource;
    }

    @Override
    public final Object get() {
        Set set = ((SetSource) this.delegate).getSet();
        return new SetWrapper(set);
    }
}
