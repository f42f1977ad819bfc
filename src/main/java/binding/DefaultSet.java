package binding;

import provider.ValueProvider;

/** Provides the name of the event store's database file. */
public final class DefaultSet implements ValueProvider {

    @Override
    public Object get() {
        // A different name here means a different database file.
        return "events.db";
    }

    /**
     * The holder class gives one shared instance, created on first use.
     */
    public static final class Holder {
        public static final DefaultSet INSTANCE = new DefaultSet();
    }
}
