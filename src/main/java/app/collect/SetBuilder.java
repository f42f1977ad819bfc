package app.collect;

import java.util.ArrayList;
import java.util.List;

import app.ads.di.ListPair;
import app.ads.di.Provider;

/** Gathers the single and the collection providers of a set provider, sized up front. */
public final class SetBuilder {
    /**
     * Raw lists: element types are not checked.
     */
    public final List individualProviders;
    public final List collectionProviders;

    /**
     * The sizes are only initial capacities; more providers can still be added.
     */
    public SetBuilder(int individualSize, int collectionSize) {
        this.individualProviders = new ArrayList(individualSize);
        this.collectionProviders = new ArrayList(collectionSize);
    }

    public final void add(Provider provider) {
        // Duplicates and nulls are kept, in the order they are added.
        individualProviders.add(provider);
    }

    public final void addCollection(Provider provider) {
        collectionProviders.add(provider);
    }

    public final ListPair build() {
        return new ListPair(individualProviders, collectionProviders);
    }
}
