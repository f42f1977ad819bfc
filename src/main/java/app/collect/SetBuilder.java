package app.collect;

import java.util.ArrayList;
import java.util.List;

/** Gathers the single and the collection providers of a set provider, sized up front. */
public final class SetBuilder {
    public final List individualProviders;
    public final List collectionProviders;

    public SetBuilder(int individualSize, int collectionSize) {
        this.individualProviders = new ArrayList(individualSize);
        this.collectionProviders = new ArrayList(collectionSize);
    }
}
