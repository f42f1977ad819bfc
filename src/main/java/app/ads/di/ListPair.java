package app.ads.di;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import app.collect.SetBuilder;

/**
 * A provider of a set: the value of each single provider, and every element of each collection
 * provider's value.
 */
public final class ListPair implements Provider {
    public static final int defaultSize = 0;

    private final List individualProviders;
    private final List collectionProviders;

    public ListPair(List individualProviders, List collectionProviders) {
        this.individualProviders = individualProviders;
        this.collectionProviders = collectionProviders;
    }

    public static SetBuilder builder(int individualSize, int collectionSize) {
        return new SetBuilder(individualSize, collectionSize);
    }

    @Override
    public final Object get() {
        // Insertion order puts single values first and collection elements after them. A duplicate
        // keeps its first place.
        LinkedHashSet set = new LinkedHashSet();
        for (Object provider : individualProviders) {
            set.add(((Provider) provider).get());
        }
        for (Object provider : collectionProviders) {
            // Each collection provider must return a Collection, or the cast throws
            // ClassCastException.
            set.addAll((Collection) ((Provider) provider).get());
        }
        // A read-only view, so callers cannot add to the set.
        return Collections.unmodifiableSet(set);
    }
}
