package app.ads.di;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the factories of the ads SDK's generated wiring (AdComponent and the classes it
 * builds from): each gives the values it is made from, in order, a provider's value in place of
 * the provider.
 */
public class AdFactory implements Provider {
    private final Object[] parts;

    public AdFactory(Object... parts) {
        // The varargs array is kept, not copied.
        this.parts = parts;
    }

    @Override
    public Object get() {
        List values = new ArrayList(parts.length);
        for (Object part : parts) {
            // Providers are asked again on each get, so values can differ between calls.
            values.add(part instanceof Provider ? ((Provider) part).get() : part);
        }
        // Unmodifiable: adding or removing throws UnsupportedOperationException.
        return Collections.unmodifiableList(values);
    }
}
