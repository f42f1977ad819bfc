package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as TaskAdapter (see AdFactory). */
public final class TaskAdapter extends AdFactory {
    /**
     * Forwards the parts as given to AdFactory; this class adds nothing.
     */
    public TaskAdapter(Object... parts) {
        super(parts);
    }
}
