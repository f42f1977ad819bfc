package binding;

import provider.ValueProvider;

/** Provides the schema version of the event store's database. */
public final class DefaultSpec implements ValueProvider {

    @Override
    public Object get() {
        // The schema version; a schema change needs a new number here.
        return Integer.valueOf(1);
    }

    public static final class Holder {
        public static final DefaultSpec INSTANCE = new DefaultSpec();
    }
}
