package consent;

import ads.ValueHolder;

/** What a consent form is built from: its context, settings and providers. */
public final class FormGraph {
    public final ValueHolder contextHolder;
    public final FormSettings settings = new FormSettings();
    /**
     * These providers start null and are set after construction.
     */
    public Provider requestProvider;
    public Provider mainProvider;
    public Provider backgroundProvider;

    public FormGraph(ValueHolder contextHolder) {
        this.contextHolder = contextHolder;
    }
}
