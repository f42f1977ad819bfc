package factory;

import consent.Provider;

/** A provider, chosen by index, of a value made from a dependency; every index gives the dependency's value. */
public final class IndexedFactory implements Provider {
    public final int index;
    public final Provider dependency;

    public IndexedFactory(int index, Provider dependency) {
        this.index = index;
        this.dependency = dependency;
    }

    @Override
    public Object get() {
        // Each call asks the dependency again; the index is never read.
        return dependency.get();
    }
}
