package binding;

import android.content.Context;

/** A binding to a named service, with its default width. */
public final class ServiceBinding {
    public final int defaultWidth;
    public final Context context;
    public final String name;

    /**
     * Holds the three values as given; none is checked or copied.
     */
    public ServiceBinding(int defaultWidth, Context context, String name) {
        this.defaultWidth = defaultWidth;
        this.context = context;
        this.name = name;
    }
}
