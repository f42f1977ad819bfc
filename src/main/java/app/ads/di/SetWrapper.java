package app.ads.di;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/** A read-only view of a set. */
public final class SetWrapper extends AbstractSet {
    private final Set set;

    public SetWrapper(Set set) {
        this.set = set;
    }

    @Override
    public final Iterator iterator() {
        // Wrapped so that iterator remove throws; contents and size still track the backing set.
        return java.util.Collections.unmodifiableSet(set).iterator();
    }

    @Override
    public final int size() {
        return set.size();
    }
}
