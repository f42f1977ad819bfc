package consent;

import ads.ValueHolder;
import android.content.Context;
import pair.ObjectPair;

/** The app's consent information and form loader, made once per process. */
public final class ConsentRegistry {
    private static ConsentRegistry instance;

    private final ConsentInfo consentInfo;
    private final FormLoader formLoader;

    private ConsentRegistry(Context context) {
        this.consentInfo = new ConsentInfo(context);
        FormGraph graph = new FormGraph(new ValueHolder(context));
        // The builder provider gives the same graph on every call, paired with null.
        this.formLoader = new FormLoader(() -> new ObjectPair(graph, null));
    }

    /**
     * Synchronized, so concurrent first calls make one registry; the contexts of later calls are
     * ignored.
     */
    public static synchronized ConsentRegistry of(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so an activity passed in is not
            // held for the process.
            instance = new ConsentRegistry(context.getApplicationContext());
        }
        return instance;
    }

    public ConsentInfo consentInfo() {
        return consentInfo;
    }

    public FormLoader formLoader() {
        return formLoader;
    }
}
